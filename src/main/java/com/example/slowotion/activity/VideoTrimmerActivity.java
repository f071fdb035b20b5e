/*
 * Shows the video passed as the launching intent's data URI in a trimmer view and turns the user's
 * trim into a new file or a hand-off to another screen. onCreate resolves the file path behind
 * that URI into sourcePath and loads the FFmpeg binary, and the trim callbacks later read
 * sourcePath and call FFmpeg, so they rely on that setup. Before each FFmpeg run, a fresh TRIM_
 * path under the external files directory is stored in outputPath, and results go to a
 * TrimmerFfmpegResponse built around this activity. Videos wider than 720 and taller than 1079 are
 * re-encoded at a smaller size, and the others go unchanged to VideoSpeedOldActivity.
 */
package com.example.slowotion.activity;

import app.media.VideoMetadata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import app.video.editor.trim.listener.OnTrimVideoListener;
import app.editor.listeners.BaseActivity;
import app.editor.listeners.TrimmerFfmpegCallback;
import app.editor.listeners.TrimmerFfmpegResponse;
import app.editor.listeners.TrimmerLoadListener;
import app.editor.listeners.TrimmerProgressRunnable;
import app.util.VideoLoader;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;

import com.example.slowotion.videotrim.view.K4LVideoTrimmerNew;
import com.videoeditor.slowfastmotion.R;

import java.util.concurrent.TimeUnit;

public class VideoTrimmerActivity extends BaseActivity implements OnTrimVideoListener {
    /**
     * Static, so it holds the trimmer view of whichever instance ran onCreate last.
     */
    public static K4LVideoTrimmerNew trimmerView;
    public FFmpeg ffmpeg;
    public ProgressDialog progressDialog;
    /**
     * Length in milliseconds of the clip being produced, set by onPositionChanged from the chosen
     * range or by trimVideo from the whole source.
     */
    public long duration;
    /**
     * File system path of the source video, left null when the "_data" lookup in onCreate yields
     * nothing.
     */
    public String sourcePath;
    public String outputPath;
    public Uri videoUri;

    /**
     * Returns false only when checking the URI throws; a null URI returns true at once, and
     * otherwise the source is handed to VideoLoader with a TrimmerLoadListener and true is
     * returned.
     */
    public final boolean loadVideo(Uri uri) {
        if (uri == null) {
            return true;
        }
        try {
            this.loadVideo((Uri)null);
            // For content URIs, opening and closing a stream confirms the resolver can read the
            // URI before loading starts; a URI with no scheme throws here and the catch returns
            // false.
            if (uri.getScheme().equals("content")) {
                this.getContentResolver().openInputStream(uri).close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        VideoLoader.loadSource(this, uri, new TrimmerLoadListener(this, uri));
        return true;
    }

    @Override
    public void cancelAction() {
        Log.e("VideoTrimmerActivity", "cancelAction: ");
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Runs deleteFile on sourcePath before the default back handling finishes the activity;
        // cancelAction also ends up here.
        this.deleteFile(this.sourcePath);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen window flag is set before super.onCreate and setContentView
        // so the first layout already uses it.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.videotrimmer);
        PreferenceManager.getDefaultSharedPreferences(this);
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        requestBuilder.build();
        this.videoUri = this.getIntent().getData();
        trimmerView = (K4LVideoTrimmerNew)this.findViewById(R.id.videotrimmer);
        if (trimmerView != null) {
            trimmerView.setMaxDuration(10000000);
            trimmerView.setOnTrimVideoListener(this);
            trimmerView.setVideo(this.videoUri, this.getApplicationContext());
            trimmerView.setVideoInformationVisibility(true);
        }

        try {
            if (this.ffmpeg == null) {
                Log.d("VideoTrimmerActivity", "ffmpeg : null");
                this.ffmpeg = FFmpeg.getInstance(this);
            }

            // Load results arrive through TrimmerFfmpegCallback; an unsupported device gets a
            // toast, and any other failure is only logged.
            this.ffmpeg.loadBinary(new TrimmerFfmpegCallback(this));
        }
        catch (FFmpegNotSupportedException notSupported) {
            Toast.makeText(this, "Unsuport FFMPEG", Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            Log.d("VideoTrimmerActivity", "EXception not supported :" + e);
        }

        // If the lookup yields null, sourcePath keeps its previous value, which is null on first
        // creation.
        if (this.getPathFromUri(this.videoUri) != null) {
            this.sourcePath = this.getPathFromUri(this.videoUri);
        }

    }

    /**
     * Reads the "_data" column of the first row the resolver returns for the URI; any exception,
     * including a null cursor or an empty result, is caught and null is returned.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;
        try {
            String[] projection = new String[]{"_data"};
            Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
            String column = "_data";
            int columnIndex = cursor.getColumnIndexOrThrow(column);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
            cursor.close();
            return path;
        }
        catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    @Override
    public void onPositionChanged(float start, float end, boolean fromUser) {
        Log.e("VideoTrimmerActivity", "getPosition: ");
        // Converts the millisecond range to seconds for FFmpeg; for example, start 2500 and end
        // 7800 give startSeconds 2.5 and 7.8 − 2.5 = 5.3, which truncates to 5, so duration
        // becomes 5000 while the -t argument stays 5.3.
        float startSeconds = start / 1000.0F;
        long previousDuration = this.duration;
        this.duration = TimeUnit.SECONDS.toMillis((long)(end / 1000.0F - startSeconds));
        StringBuilder pathBuilder;
        // A range starting at zero goes through the size check below, and any later start is
        // always re-encoded.
        if (0.0D == startSeconds) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Needs sourcePath from onCreate; the width and height metadata strings are parsed as
            // integers.
            retriever.setDataSource(this.sourcePath);
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Large videos are scaled down while trimming; others open directly in the speed editor.
            if (Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) > 720 && height > 1079) {
                pathBuilder = new StringBuilder();
                pathBuilder.append(this.getExternalFilesDir(null).getPath());
                pathBuilder.append("/TRIM_");
                pathBuilder.append(System.currentTimeMillis());
                pathBuilder.append(".mp4");
                this.outputPath = pathBuilder.toString();
                // -ss placed before -i seeks the input to the start, -y overwrites, -t limits
                // output to the range length, and scale=480:-2 sets the width to 480 with an even
                // height that keeps the aspect ratio; then come mpeg4 video, the video and audio
                // bitrates, two audio channels and 22050 Hz.
                this.execFFmpeg(new String[]{"-ss", "" + startSeconds, "-y", "-i", this.sourcePath, "-t", new StringBuilder("").append((end - start) / 1000.0F).toString(), "-filter:v", "scale=480:-2", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath});
            } else {
                // The speed editor receives the original URI, and this activity finishes with a
                // slide transition.
                this.startActivity((new Intent(this, VideoSpeedOldActivity.class)).setData(this.videoUri));
                this.finish();
                this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        } else {
            pathBuilder = new StringBuilder();
            pathBuilder.append(this.getExternalFilesDir(null).getPath());
            pathBuilder.append("/TRIM_");
            pathBuilder.append(System.currentTimeMillis());
            pathBuilder.append(".mp4");
            this.outputPath = pathBuilder.toString();

            // Same command as the large-video branch: it cuts from startSeconds for the range
            // length and scales to width 480.
            this.execFFmpeg(new String[]{"-ss", "" + startSeconds, "-y", "-i", this.sourcePath, "-t", new StringBuilder("").append((end - start) / 1000.0F).toString(), "-filter:v", "scale=480:-2", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath});
        }

    }

    @Override
    public void onTrimStarted() {
        Log.e("VideoTrimmerActivity", "onTrimStarted: ");
        // runOnUiThread runs the progress runnable at once when already on the main thread, and
        // otherwise posts it there.
        this.runOnUiThread(new TrimmerProgressRunnable(this));
    }

    @Override
    public void trimVideo() {
        // Handles a request with no range: large sources are re-encoded in full at width 480, and
        // the rest open in the speed editor.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this.sourcePath);
        int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // Large videos are scaled down first; others open directly in the speed editor.
        if (Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) > 720 && height > 1079) {
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(this.getExternalFilesDir(null).getPath());
            pathBuilder.append("/TRIM_");
            pathBuilder.append(System.currentTimeMillis());
            pathBuilder.append(".mp4");
            this.outputPath = pathBuilder.toString();

            // Progress shows before the command starts, and duration comes from the whole source
            // because this command has no -ss or -t.
            this.runOnUiThread(new TrimmerProgressRunnable(this));
            this.duration = VideoMetadata.getDurationMs(this, Uri.parse(this.sourcePath));
            this.execFFmpeg(new String[]{"-y", "-i", this.sourcePath, "-filter:v", "scale=480:-2", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath});
        } else {
            this.startActivity((new Intent(this, VideoSpeedOldActivity.class)).setData(this.videoUri));
            this.finish();
            this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    public final void execFFmpeg(String[] command) {
        try {
            // If FFmpeg is already running a command, this one is dropped and only a log line
            // records it.
            this.ffmpeg.execute(command, new TrimmerFfmpegResponse(this));
        } catch (FFmpegCommandAlreadyRunningException alreadyRunning) {
            Log.e("VideoTrimmerActivity", "execFFmpegBinary: ");
        }
    }

    /**
     * Static accessors give objects that hold a reference to this activity read and write access
     * to its fields.
     */
    public static ProgressDialog getProgressDialog(VideoTrimmerActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog setProgressDialog(VideoTrimmerActivity activity, ProgressDialog dialog) {
        return activity.progressDialog = dialog;
    }

    public static Uri setVideoUri(VideoTrimmerActivity activity, Uri uri) {
        return activity.videoUri = uri;
    }

    public static Uri getVideoUri(VideoTrimmerActivity activity) {
        return activity.videoUri;
    }

    /**
     * Static form of loadVideo(Uri) for callers that hold only the activity reference.
     */
    public static boolean loadVideo(VideoTrimmerActivity activity, Uri uri) {
        return activity.loadVideo(uri);
    }

    public static String getSourcePath(VideoTrimmerActivity activity) {
        return activity.sourcePath;
    }

    public static String getOutputPath(VideoTrimmerActivity activity) {
        return activity.outputPath;
    }

    public static long getDuration(VideoTrimmerActivity activity) {
        return activity.duration;
    }
}
