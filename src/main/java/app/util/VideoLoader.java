/*
 * Turns a video Uri into a MediaSource from the net.protyposis mediaplayer library, either a DASH
 * source or a plain Uri source, and can build it off the main thread. loadSource starts a LoadTask
 * that calls createSource in doInBackground and keeps any exception it throws. In onPostExecute,
 * the task reports either onSourceFailed or onSourceLoaded to the Listener. The task holds the
 * context and the listener until it finishes.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.UriSource;
import net.protyposis.android.mediaplayer.dash.DashSource;
import net.protyposis.android.mediaplayer.dash.SimpleRateBasedAdaptationLogic;

public class VideoLoader {
    public static final String TAG = "f";

    public static MediaSource createSource(Context context, Uri uri) {
        if (uri.toString().endsWith(".mpd") || uri.toString().startsWith("dash://")) {
            if (uri.toString().startsWith("dash://")) {
                uri = Uri.parse(uri.toString().substring(7));
            }
            return new DashSource(context, uri, new SimpleRateBasedAdaptationLogic());
        }
        // Any other Uri, such as a local file, becomes a UriSource.
        return new UriSource(context, uri);
    }

    public static void loadSource(Context context, Uri uri, Listener listener) {
        try {
            // The source is made in the background; the listener hears of it on the main thread.
            // An exception from starting the task is only logged.
            new LoadTask(context, listener).execute(uri);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private static class LoadTask extends AsyncTask<Uri, Void, MediaSource> {
        public Context context;
        /**
         * Set only when createSource throws; onPostExecute checks it before the stored source.
         */
        public Exception error;
        public Listener listener;
        public MediaSource source;

        public MediaSource doInBackground(Uri... uriArr) {
            MediaSource mediaSource;
            try {
                // Only the first Uri passed to execute is used.
                this.source = createSource(this.context, uriArr[0]);
                mediaSource = this.source;
            } catch (Exception e) {
                this.error = e;
                mediaSource = null;
            }
            return mediaSource;
        }

        public void onPostExecute(MediaSource mediaSource) {
            // An error takes precedence; without one, the stored source, which createSource never
            // returns as null, goes to onSourceLoaded.
            if (this.error != null) {
                this.listener.onSourceFailed(this.error);
            } else {
                this.listener.onSourceLoaded(this.source);
            }
        }

        public LoadTask(Context context, Listener listener) {
            this.context = context;
            this.listener = listener;
        }
    }

    public interface Listener {
        void onSourceFailed(Exception exc);

        void onSourceLoaded(MediaSource mediaSource);
    }
}
