/*
 * Tracks one ffmpeg speed-change run and reacts to its outcome, keeping all shared state on
 * VideoSpeedOldActivity through its static accessors: the progress dialog, speed index, video
 * duration, source, intermediate and output paths, and the command array. onStart shows the
 * dialog. onProgress turns each "time=" line into a percentage of the expected output length for
 * the current speed index. onSuccess deletes the intermediate files and opens the editor on the
 * output. onFailure builds a new dialog, re-exports the source to a fresh intermediate file,
 * builds a new command for the same speed index and runs ffmpeg again, so the intermediate path
 * must be set before the export and the output path before the command is built.
 */
package app.editor.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.example.slowotion.activity.VideoEditorActivity;
import com.example.slowotion.activity.VideoSpeedOldActivity;
import com.videoeditor.slowfastmotion.R;

import app.util.VideoLoader;
import helpers.TimeParser;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;

/**
 * The same instance receives the start, progress, success, failure and finish callbacks of the run
 * it was passed to, and reads and writes the host activity's state on every one of them.
 */
public class FfmpegSpeedCallback extends ExecuteBinaryResponseHandler {
    /**
     * Host activity; every dialog, path and index this handler uses is fetched from or stored back
     * into it, so a retry started in onFailure sees the values set here.
     */
    public final VideoSpeedOldActivity activity;
    /**
     * Arguments of the watched run, used only in the start and finish log lines.
     */
    public final String[] command;


    public FfmpegSpeedCallback(VideoSpeedOldActivity activity, String[] cmd) {
        this.activity = activity;
        this.command = cmd;
    }

    /**
     * Shows the activity's current dialog with the plain loader text; later progress lines replace
     * this text with the same text plus a percentage.
     */
    @Override
    public void onStart() {
        Log.d("VideoSpeedOldActivity", "Started command : ffmpeg " + command);
        VideoSpeedOldActivity.getProgressDialog(activity).setMessage(activity.getResources().getString(R.string.loader_message));
        VideoSpeedOldActivity.getProgressDialog(activity).show();
    }


    /**
     * Only lines containing "time=" change the dialog. On each such line the expected output
     * length is recomputed from the speed index and stored as the progress target, then the
     * encoded time so far is divided by it.
     */
    @Override
    public void onProgress(String message) {
        Log.e("VideoSpeedOldActivity", "progress : " + message);
        // The 11 characters after the last "time=" are parsed, e.g. "frame=90 time=00:00:03.60
        // bitrate=" yields "00:00:03.60"; a line with fewer than 11 characters after "time=" makes
        // substring throw StringIndexOutOfBoundsException.
        if (message.contains("time=")) {
            // Slow-motion indexes 0 to 3 multiply the duration by 16, 8, 4 and 2, the same factors
            // as the setpts values onFailure uses for those indexes; an index with no branch here
            // leaves the dialog text as it was.
            if (VideoSpeedOldActivity.getSpeedIndex(activity) == 0) {
                // Example: a duration of 10 gives a target of 160, because the output plays 16
                // times longer.
                VideoSpeedOldActivity.setProgressTarget(activity, VideoSpeedOldActivity.getVideoDuration(activity) * 16L);
                // Text is the loader message, then (parsed time / target) * 100 truncated toward
                // zero by the int cast, then "%".
                VideoSpeedOldActivity.getProgressDialog(activity)
                        .setMessage(activity.getResources().getString(R.string.loader_message)
                                + (int) ((TimeParser.parseTime(message.substring(message.lastIndexOf("time=") + 5,
                                message.lastIndexOf("time=") + 16))
                                / VideoSpeedOldActivity.getProgressTarget(activity))
                                * 100.0)
                                + "%");
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 1) {
                // Index 1 pairs with setpts=8.0*PTS, so a duration of 10 gives a target of 80.
                VideoSpeedOldActivity.setProgressTarget(activity, VideoSpeedOldActivity.getVideoDuration(activity) * 8L);
                VideoSpeedOldActivity.getProgressDialog(activity)
                        .setMessage(activity.getResources().getString(R.string.loader_message)
                                + (int) ((TimeParser.parseTime(message.substring(message.lastIndexOf("time=") + 5,
                                message.lastIndexOf("time=") + 16))
                                / VideoSpeedOldActivity.getProgressTarget(activity))
                                * 100.0)
                                + "%");
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 2) {
                // Index 2 pairs with setpts=4.0*PTS: 10 becomes 40.
                VideoSpeedOldActivity.setProgressTarget(activity, VideoSpeedOldActivity.getVideoDuration(activity) * 4L);
                VideoSpeedOldActivity.getProgressDialog(activity)
                        .setMessage(activity.getResources().getString(R.string.loader_message)
                                + (int) ((TimeParser.parseTime(message.substring(message.lastIndexOf("time=") + 5,
                                message.lastIndexOf("time=") + 16))
                                / VideoSpeedOldActivity.getProgressTarget(activity))
                                * 100.0)
                                + "%");
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 3) {
                // Index 3 pairs with setpts=2.0*PTS: 10 becomes 20.
                VideoSpeedOldActivity.setProgressTarget(activity, VideoSpeedOldActivity.getVideoDuration(activity) * 2L);
                VideoSpeedOldActivity.getProgressDialog(activity)
                        .setMessage(activity.getResources().getString(R.string.loader_message)
                                + (int) ((TimeParser.parseTime(message.substring(message.lastIndexOf("time=") + 5,
                                message.lastIndexOf("time=") + 16))
                                / VideoSpeedOldActivity.getProgressTarget(activity))
                                * 100.0)
                                + "%");
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 5) {
                // Speed-up indexes divide instead: index 5 halves the duration (setpts=0.5*PTS),
                // index 6 quarters it, 7 divides by 8 and 8 by 16. Long division truncates, so a
                // duration below the divisor gives a target of 0.
                VideoSpeedOldActivity.setProgressTarget(activity, VideoSpeedOldActivity.getVideoDuration(activity) / 2L);
                VideoSpeedOldActivity.getProgressDialog(activity)
                        .setMessage(activity.getResources().getString(R.string.loader_message)
                                + (int) ((TimeParser.parseTime(message.substring(message.lastIndexOf("time=") + 5,
                                message.lastIndexOf("time=") + 16))
                                / VideoSpeedOldActivity.getProgressTarget(activity))
                                * 100.0)
                                + "%");
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 6) {
                VideoSpeedOldActivity.setProgressTarget(activity, VideoSpeedOldActivity.getVideoDuration(activity) / 4L);
                VideoSpeedOldActivity.getProgressDialog(activity)
                        .setMessage(activity.getResources().getString(R.string.loader_message)
                                + (int) ((TimeParser.parseTime(message.substring(message.lastIndexOf("time=") + 5,
                                message.lastIndexOf("time=") + 16))
                                / VideoSpeedOldActivity.getProgressTarget(activity))
                                * 100.0)
                                + "%");
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 7) {
                VideoSpeedOldActivity.setProgressTarget(activity, VideoSpeedOldActivity.getVideoDuration(activity) / 8L);
                VideoSpeedOldActivity.getProgressDialog(activity)
                        .setMessage(activity.getResources().getString(R.string.loader_message)
                                + (int) ((TimeParser.parseTime(message.substring(message.lastIndexOf("time=") + 5,
                                message.lastIndexOf("time=") + 16))
                                / VideoSpeedOldActivity.getProgressTarget(activity))
                                * 100.0)
                                + "%");
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 8) {
                VideoSpeedOldActivity.setProgressTarget(activity, VideoSpeedOldActivity.getVideoDuration(activity) / 16L);
                VideoSpeedOldActivity.getProgressDialog(activity)
                        .setMessage(activity.getResources().getString(R.string.loader_message)
                                + (int) ((TimeParser.parseTime(message.substring(message.lastIndexOf("time=") + 5,
                                message.lastIndexOf("time=") + 16))
                                / VideoSpeedOldActivity.getProgressTarget(activity))
                                * 100.0)
                                + "%");
            }
        }
    }

    /**
     * Runs when ffmpeg exits successfully. It clears the intermediate files, closes the dialog and
     * hands the output file to the editor screen.
     */
    @Override
    public void onSuccess(String message) {
        Log.e("VideoSpeedOldActivity", "SUCCESS with output : " + message);
        // Both the muted intermediate path and the source path are handed to deleteFile before
        // leaving. Only the output path is passed on.
        activity.deleteFile(VideoSpeedOldActivity.getMutedVideoPath(activity));
        activity.deleteFile(VideoSpeedOldActivity.getVideoPath(activity));
        // The null and isShowing checks skip the dismiss when no dialog exists or it is already
        // closed.
        if (VideoSpeedOldActivity.getProgressDialog(activity) != null && VideoSpeedOldActivity.getProgressDialog(activity).isShowing())
            VideoSpeedOldActivity.getProgressDialog(activity).dismiss();
        Intent intent = new Intent(activity, VideoEditorActivity.class);
        // The editor reads the finished file from the "VideoPath" extra.
        intent.putExtra("VideoPath", VideoSpeedOldActivity.getOutputPath(activity));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // finish() closes this screen after the editor is launched. The transition override
        // follows startActivity and finish so that their default animation is replaced by the
        // slide pair.
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

    }


    /**
     * On failure the old dialog is dismissed and a fresh, non-cancelable one replaces it. The
     * source is re-exported to a new intermediate file, and a new ffmpeg run is started from that
     * file.
     */
    @Override
    public void onFailure(String message) {
        // The old dialog is dismissed before the replacement is stored, since after
        // setProgressDialog the accessor only returns the new one.
        Log.e("VideoSpeedOldActivity", "FAILED with output : " + message);
        VideoSpeedOldActivity.getProgressDialog(activity).dismiss();
        VideoSpeedOldActivity.setProgressDialog(activity, new ProgressDialog(activity));
        VideoSpeedOldActivity.getProgressDialog(activity).setMessage(activity.getResources().getString(R.string.loader_message));
        // A non-cancelable dialog keeps the user from backing out while the retry export and
        // encode run.
        VideoSpeedOldActivity.getProgressDialog(activity).setCancelable(false);
        VideoSpeedOldActivity.getProgressDialog(activity).show();
        // Called before the export, which reads muteAudio.m4a from the external files directory
        // named below.
        activity.copyMuteAudio();
        // A timestamped name gives each retry a new intermediate path. It must be stored before
        // exportSpeedVideo, which gets it as its third argument.
        VideoSpeedOldActivity.setMutedVideoPath(activity, activity.getExternalFilesDir(null).getPath()
                + "/SPEED_" + System.currentTimeMillis() + ".mp4");
        File file = new File(activity.getExternalFilesDir(null), "muteAudio.m4a");
        // The preview plays during the export when a video view exists, and is paused again just
        // before the new ffmpeg run.
        if (VideoSpeedOldActivity.getVideoView(activity) != null) VideoSpeedOldActivity.getVideoView(activity).start();
        // Everything below, including the new run, happens only when exportSpeedVideo returns
        // true; on false nothing more is done here.
        if (activity.exportSpeedVideo(VideoSpeedOldActivity.getVideoPath(activity), file.getPath(), VideoSpeedOldActivity.getMutedVideoPath(activity))) {
            // The output name is taken after the export returns, so its timestamp is read later
            // than the intermediate's.
            VideoSpeedOldActivity.setOutputPath(activity, activity.getExternalFilesDir(null).getPath()
                    + "/SPEED_" + System.currentTimeMillis() + ".mp4");
            // The player is pointed at the re-exported intermediate, the same file the new command
            // reads.
            VideoSpeedOldActivity.setMediaSource(activity, VideoLoader.createSource(activity, Uri.parse(VideoSpeedOldActivity.getMutedVideoPath(activity))));
            // Each slow index i from 0 to 3 uses setpts=2^(4-i)*PTS and 4-i atempo=0.5 stages, so
            // audio slows by the same factor as video. For example, index 2 gives 4.0*PTS and two
            // stages, 0.5*0.5 = 0.25 tempo.
            if (VideoSpeedOldActivity.getSpeedIndex(activity) == 0) {
                // All branches share the same options: -y overwrites the output, the filter
                // outputs [v] and [a] are mapped, video is 25 fps at a fixed 5000k rate, and audio
                // is two channels at 22050 Hz.
                activity.ffmpegCommand = new String[]{"-y", "-i",
                        VideoSpeedOldActivity.getMutedVideoPath(activity), "-strict",
                        "experimental", "-filter_complex",
                        "[0:v]setpts=16.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.5[a]",
                        "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k",
                        "-minrate", "5000k", "-maxrate", "5000k", "-vcodec",
                        "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264",
                        "-preset", "superfast", VideoSpeedOldActivity.getOutputPath(activity)};
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 1) {
                activity.ffmpegCommand = new String[]{"-y", "-i",
                        VideoSpeedOldActivity.getMutedVideoPath(activity), "-strict",
                        "experimental", "-filter_complex",
                        "[0:v]setpts=8.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5[a]",
                        "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k",
                        "-minrate", "5000k", "-maxrate", "5000k", "-vcodec",
                        "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264",
                        "-preset", "superfast", VideoSpeedOldActivity.getOutputPath(activity)};
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 2) {
                activity.ffmpegCommand = new String[]{"-y", "-i",
                        VideoSpeedOldActivity.getMutedVideoPath(activity), "-strict",
                        "experimental", "-filter_complex",
                        "[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]",
                        "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k",
                        "-minrate", "5000k", "-maxrate", "5000k", "-vcodec",
                        "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264",
                        "-preset", "superfast", VideoSpeedOldActivity.getOutputPath(activity)};
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 3) {
                activity.ffmpegCommand = new String[]{"-y", "-i",
                        VideoSpeedOldActivity.getMutedVideoPath(activity), "-strict",
                        "experimental", "-filter_complex",
                        "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map",
                        "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k",
                        "-minrate", "5000k", "-maxrate", "5000k", "-vcodec",
                        "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264",
                        "-preset", "superfast", VideoSpeedOldActivity.getOutputPath(activity)};
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 5) {
                // Fast indexes 5 to 8 mirror the slow ones: setpts 0.5, 0.25, 0.125 and 0.0625
                // with one to four atempo=2.0 stages, e.g. index 7 gives 2*2*2 = 8 times faster
                // audio for 0.125*PTS.
                activity.ffmpegCommand = new String[]{"-y", "-i",
                        VideoSpeedOldActivity.getMutedVideoPath(activity), "-strict",
                        "experimental", "-filter_complex",
                        "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map",
                        "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k",
                        "-minrate", "5000k", "-maxrate", "5000k", "-vcodec",
                        "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264",
                        "-preset", "superfast", VideoSpeedOldActivity.getOutputPath(activity)};
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 6) {
                // Two atempo=2.0 stages make the audio 4× faster, matching setpts=0.25*PTS.
                activity.ffmpegCommand = new String[]{"-y", "-i",
                        VideoSpeedOldActivity.getMutedVideoPath(activity), "-strict",
                        "experimental", "-filter_complex",
                        "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]",
                        "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k",
                        "-minrate", "5000k", "-maxrate", "5000k", "-vcodec",
                        "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264",
                        "-preset", "superfast", VideoSpeedOldActivity.getOutputPath(activity)};
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 7) {
                activity.ffmpegCommand = new String[]{"-y", "-i",
                        VideoSpeedOldActivity.getMutedVideoPath(activity), "-strict",
                        "experimental", "-filter_complex",
                        "[0:v]setpts=0.125*PTS[v];[0:a]atempo=2.0,atempo=2.0,atempo=2.0[a]",
                        "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k",
                        "-minrate", "5000k", "-maxrate", "5000k", "-vcodec",
                        "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264",
                        "-preset", "superfast", VideoSpeedOldActivity.getOutputPath(activity)};
            } else if (VideoSpeedOldActivity.getSpeedIndex(activity) == 8) {
                activity.ffmpegCommand = new String[]{"-y", "-i",
                        VideoSpeedOldActivity.getMutedVideoPath(activity), "-strict",
                        "experimental", "-filter_complex",
                        "[0:v]setpts=0.0625*PTS[v];[0:a]atempo=2.0,atempo=2.0,atempo=2.0,atempo=2.0[a]",
                        "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k",
                        "-minrate", "5000k", "-maxrate", "5000k", "-vcodec",
                        "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264",
                        "-preset", "superfast", VideoSpeedOldActivity.getOutputPath(activity)};
            }
            // **for execute ffmpeg command**
            try {
                // When no branch matched the speed index, ffmpegCommand keeps whatever value it
                // held before. An empty array takes the else path, and a null one throws here and
                // lands in the catch.
                if (activity.ffmpegCommand.length != 0) {
                    // The preview is paused while ffmpeg encodes. executeFfmpeg receives the same
                    // activity, so the new run works on the paths and dialog just set.
                    VideoSpeedOldActivity.getVideoView(activity).pause();
                    VideoSpeedOldActivity.executeFfmpeg(activity, activity.ffmpegCommand);
                } else {
                    // With an empty command nothing is encoded: playback resumes, the dialog
                    // closes and a toast shows "null".
                    VideoSpeedOldActivity.getVideoView(activity).start();
                    VideoSpeedOldActivity.getProgressDialog(activity).dismiss();
                    Toast.makeText(activity, "null", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception above, such as a missing video view or a null command, closes the
                // dialog and ends the retry with a short toast.
                VideoSpeedOldActivity.getProgressDialog(activity).dismiss();
                e.printStackTrace();
                Toast.makeText(activity, "unSupported video file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Logs the end of the run and dismisses whichever dialog the activity holds at that moment.
     */
    @Override
    public void onFinish() {
        Log.d("VideoSpeedOldActivity", "Finished command : ffmpeg " + command);
        VideoSpeedOldActivity.getProgressDialog(activity).dismiss();
    }

}
