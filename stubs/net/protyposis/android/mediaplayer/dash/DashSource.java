// Stand-in for MediaPlayer-Extended's DashSource: the .mpd uri is handed to android.media.MediaPlayer as is.
package net.protyposis.android.mediaplayer.dash;

import android.content.Context;
import android.net.Uri;

import net.protyposis.android.mediaplayer.MediaSource;

public class DashSource implements MediaSource {
    private final Context context;
    private final Uri uri;

    public DashSource(Context context, Uri uri, SimpleRateBasedAdaptationLogic logic) {
        this.context = context;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }
}
