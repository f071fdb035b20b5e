// Stand-in for MediaPlayer-Extended's DashSource: the .mpd uri is handed to android.media.MediaPlayer as is.
package net.protyposis.android.mediaplayer.dash;

import android.content.Context;
import android.net.Uri;

import net.protyposis.android.mediaplayer.UriSource;

public class DashSource extends UriSource {
    public DashSource(Context context, Uri uri, SimpleRateBasedAdaptationLogic logic) {
        // The adaptation logic is ignored; the library uses it to pick which stream representation
        // to play.
        super(context, uri);
    }
}
