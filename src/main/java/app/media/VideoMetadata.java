/*
 * Opens a MediaMetadataRetriever on a content or file Uri, reads the duration string and always
 * releases the retriever, whatever happened before.
 */
package app.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/** Reads a media file's metadata. */
public class VideoMetadata {

    /** The duration in ms, or 0 when it is missing or the file can't be read. */
    public static long getDurationMs(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric value makes parseLong throw, which the catch below also turns into 0.
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Release errors are caught here so they can't replace the value already being
                // returned.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
