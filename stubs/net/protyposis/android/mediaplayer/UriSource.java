// Stand-in for MediaPlayer-Extended's UriSource: a content or file uri for VideoView.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.net.Uri;

public class UriSource implements MediaSource {
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
