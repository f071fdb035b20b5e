/*
 * Scans the external video MediaStore table for mp4 files that still exist on disk and returns
 * them as VideoEntry objects with their durations. getAllVideos reads only the _data path column,
 * checks that each file exists, asks MediaMetadataRetriever for its duration, and keeps it when
 * the extension is mp4 or MP4. Failures on a single row are logged; that row is then skipped or
 * kept with duration 0, so one bad file does not end the scan.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import app.model.VideoEntry;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;

public class MediaQuery {
    public Context context;
    public Cursor cursor;
    public ArrayList<VideoEntry> videos;

    public MediaQuery(Context context) {
        this.context = context;
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Lists existing mp4 files from MediaStore's external video table, newest first. Each call
     * replaces videos and cursor, and closes the cursor when done.
     */
    public ArrayList<VideoEntry> getAllVideos() {
        long duration;
        String[] projection = {"_data"};
        this.cursor = this.context.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC");
        this.videos = new ArrayList<>();
        while (true) {
            // Reset for each row, so a file whose metadata fails gets 0 rather than the previous
            // file's duration.
            duration = 0;
            if (!this.cursor.moveToNext()) {
                break;
            }
            try {
                // The _data column holds a file path; parsing it and taking getPath gives the File
                // used for the existence check.
                Uri uri = Uri.parse(this.cursor.getString(this.cursor.getColumnIndex("_data")));
                File file = new File(uri.getPath());
                if (file.exists()) {
                    String extension = FilenameUtils.getExtension(file.getAbsolutePath());
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(this.context, uri);
                        // The duration is a millisecond count returned as a string.
                        duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        mediaMetadataRetriever.release();
                    } catch (Exception unused) {
                        // A missing or non-numeric duration makes parseInt throw, so the entry is
                        // still added with duration 0.
                        Log.e("MediaQuery", "getAllVideo: ");
                    }
                    try {
                        // Only all-lowercase or all-uppercase extensions match; a mixed-case name
                        // such as clip.Mp4 is left out.
                        if (extension.equals("mp4") || extension.equals("MP4")) {
                            this.videos.add(new VideoEntry("", file.getPath(), "", duration));
                        }
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("getAllVideo: ");
                        sb.append(e);
                        Log.e("MediaQuery", sb.toString());
                    }
                }
            } catch (Exception e2) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("getAllVideo: ");
                sb2.append(e2);
                Log.e("MediaQuery", sb2.toString());
            }
        }
        this.cursor.close();
        return this.videos;
    }
}
