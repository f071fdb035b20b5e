/*
 * Callback for VideoLoader. Once a media source loads, the main activity records the uri, the file
 * at its input path is deleted, and the trimmer screen opens with that uri as the intent data,
 * sliding in from the right. A failed load is only logged, and the user stays on the current
 * screen.
 */
package app.editor.listeners;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.util.VideoLoader;

import com.example.slowotion.activity.MainActivity;
import com.example.slowotion.activity.VideoTrimmerActivity;
import com.videoeditor.slowfastmotion.R;

import java.io.File;

import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.dash.DashSource;

public class VideoLoadListener implements VideoLoader.Listener {
    public final MainActivity activity;
    public final Uri uri;

    public VideoLoadListener(MainActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onSourceLoaded(MediaSource mediaSource) {
        String uriString = uri.toString();
        if (mediaSource instanceof DashSource) {
            String replace = "DASH: " + uriString;
        }

        // The uri is stored on the activity first and read back when the intent is built, so the
        // trimmer receives the same value.
        MainActivity.setVideoUri(activity, uri);
        try {
            // A missing file only makes delete return false; exceptions, such as a null input
            // path, are logged and do not stop the launch.
            File file = new File(MainActivity.getInputPath(activity));
            file.delete();
        } catch (Exception e) {
            Log.e("MainActivity", "onMediaSourceLoaded: ");
        }
        activity.startActivity(new Intent(activity, VideoTrimmerActivity.class).setData(MainActivity.getVideoUri(activity)));
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onSourceFailed(Exception e) {
        Log.e("MainActivity", "Error loading video", e);
    }
}
