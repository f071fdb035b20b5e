/*
 * Lets the user pick an audio track from a list, preview it in a dialog with a range seek bar, and
 * then trim it and merge it into the incoming video with ffmpeg. onCreate fills the list.
 * showMusicDialog then plays musicPath, which must already be set, and loads the ffmpeg binary.
 * copyAudio starts CopyAudioTask, which copies the track to audio.mp3 and runs an ffmpeg trim into
 * temp.mp3. MergeListener then drives the next steps from the step field: in step 1 it merges
 * temp.mp3 with the video, and in step 2 it opens the editor on the result. The static getters and
 * setters let the listener classes in another package read and change this activity's fields, and
 * PlaybackHandler moves the seek bar on a timer.
 */
package com.example.slowotion.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdManager;
import app.editor.adapter.LibraryAdapter;
import app.editor.listeners.AddMusicCancelListener;
import app.editor.listeners.AddMusicDoneListener;
import app.editor.listeners.AddMusicLoopListener;
import app.editor.listeners.AddMusicPlayPauseListener;
import app.editor.listeners.AddMusicRangeListener;
import app.editor.listeners.AddMusicTaskRunnable;
import app.editor.listeners.AddMusicThumbListener;
import app.editor.listeners.BaseActivity;
import app.media.VideoMetadata;
import app.model.VideoInfo;
import app.util.PrefsHelper;
import app.video.editor.util.RangeSeekBar;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import com.videoeditor.slowfastmotion.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Holds the player, the dialog views, the file paths and the step counter that the listeners and
 * the ffmpeg callbacks share; most fields are public or reached through the static accessors
 * below.
 */
public class AddMusicActivity extends BaseActivity implements View.OnClickListener {

    public LibraryAdapter adapter;
    public FFmpeg ffmpeg;
    public ProgressDialog progressDialog;
    public ArrayList<VideoInfo> audioList = new ArrayList<>();
    public ImageView closeButton;
    public ImageView doneButton;
    public RecyclerView audioRecycler;
    public ImageView playPauseButton;
    public ImageView saveButton;
    public ImageView backButton;
    public TextView songNameText;
    public TextView totalTimeText;
    public TextView currentTimeText;
    public TextView playStatusText;
    public RangeSeekBar seekBar = null;
    /**
     * In handleMessage a value of 0 lets playback run freely; any other value keeps playback
     * looping inside the seek bar's selected range.
     */
    public int playbackMode;
    /**
     * Position in milliseconds that playback jumps back to when it passes the right thumb in range
     * mode.
     */
    public int seekPosition;
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public String videoPath;
    public String tempPath;
    /**
     * Path of the copied track, set on the background thread by CopyAudioTask and read by the trim
     * command in onPostExecute.
     */
    public String audioPath;
    public String musicPath;
    public String command = "null";
    public String[] commandArgs = {"null"};
    public String outputPath;
    /**
     * Chooses what MergeListener.onSuccess does: 1 starts the merge and moves to 2, 2 opens the
     * result; any other value makes a finished command do nothing.
     */
    public int step = 0;
    // The range's ends in seconds, set as the thumbs move.
    public int rangeStart;
    public int rangeEnd;
    public PrefsHelper settings;
    /**
     * Created with the activity on the main thread, so its messages and posted ticks run on that
     * thread.
     */
    public PlaybackHandler playbackHandler = new PlaybackHandler();

    /**
     * Used both when the device rejects ffmpeg and when loading the binary fails; its only button
     * closes this activity.
     */
    public final void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResources().getDrawable(R.drawable.ic_video));
        builder.setMessage("devise not supported");
        builder.setTitle("devise not supported");
        builder.setCancelable(false);
        builder.setPositiveButton("Cancel", new CancelDialogListener());
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and
        // setContentView so the first layout is already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomusicnew);
        PreferenceManager.getDefaultSharedPreferences(this);
        // The interstitial helper is a static shared with MainActivity; it is built here when this
        // screen is reached before one exists.
        if (MainActivity.adHelper == null) {
            MainActivity.adHelper = new AdManager(this);
        }
        MainActivity.adHelper.showInterstitial();
        this.settings = new PrefsHelper(getApplicationContext());
        // The list is loaded before the adapter is built, and the adapter is handed this same
        // list.
        this.audioList = loadAudioList();
        Intent intent = getIntent();
        if (intent != null) {
            this.videoPath = intent.getStringExtra("VideoPath");
            Log.e("AddMusicActivity", "Incoming Input File: " + this.videoPath);
        }
        audioRecycler = findViewById(R.id.audio_recyclerview);
        audioRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new LibraryAdapter(getApplicationContext(), this.audioList);
        audioRecycler.setAdapter(adapter);
        // Item events from the adapter go to AddMusicRangeListener, which is handed this activity
        // so it can use the static accessors.
        adapter.listener = new AddMusicRangeListener(this);
        backButton = findViewById(R.id.btnback_text);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
    }

    /**
     * Requires musicPath to be set. The dialog's views are stored in fields, so the listeners and
     * PlaybackHandler, which reach them through the getters, only work once this has run. It is
     * also the only place ffmpeg is assigned, so execFfmpeg depends on it having run first.
     */
    public void showMusicDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.music_dailog);
        dialog.setCancelable(false);
        closeButton = dialog.findViewById(R.id.closemusic);
        doneButton = dialog.findViewById(R.id.donemusic);
        songNameText = dialog.findViewById(R.id.song_name);
        totalTimeText = dialog.findViewById(R.id.total_time);
        currentTimeText = dialog.findViewById(R.id.current_time);
        playStatusText = dialog.findViewById(R.id.play_stop);
        seekBar = dialog.findViewById(R.id.seek_bar);
        playPauseButton = dialog.findViewById(R.id.btn_paly_pause);
        songNameText.setSelected(true);
        seekBar.setSeekBarChangeListener(new AddMusicThumbListener(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait. ");
        progressDialog.setCancelable(false);
        ffmpeg = FFmpeg.getInstance(this);
        try {
            // Loading is asynchronous; a device that is not supported fails at once through the
            // catch, while a failed load reports later through LoadFailureListener.
            ffmpeg.loadBinary(new LoadFailureListener());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedDialog();
        }
        closeButton.setOnClickListener(new AddMusicCancelListener(this, dialog));
        doneButton.setOnClickListener(new AddMusicDoneListener(this));
        playPauseButton.setOnClickListener(new AddMusicPlayPauseListener(this));
        VideoMetadata.getDurationMs(this, Uri.parse(musicPath));
        songNameText.setText(BaseActivity.getFileName(musicPath));
        try {
            // The previous player is paused and released before a new one is made for musicPath.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            // A bad file or a failed prepare is caught here and only logged, so the dialog still
            // opens but without playback or a set range.
            try {
                mediaPlayer.setDataSource(musicPath);
                mediaPlayer.prepare();

                // The seek bar works in milliseconds, like the player. Both thumbs are placed at
                // the track's ends, so the whole track starts out selected; a 90 s file gives a
                // range of 0 to 90000.
                seekBar.setMaxValue(mediaPlayer.getDuration());
                mediaPlayer.seekTo(0);
                seekBar.setLeftProgress(0);
                seekBar.setRightProgress(mediaPlayer.getDuration());
                seekBar.setProgressPosition(seekBar.getLeftProgress());
                mediaPlayer.start();
                // Starts the tick loop that keeps the seek bar's progress marker in step with the
                // player.
                PlaybackHandler.scheduleTick(playbackHandler);
                playStatusText.setText("isPlaying");
                playPauseButton.setImageResource(R.drawable.ic_pause);
                totalTimeText.setText(formatDuration(mediaPlayer.getCurrentPosition()));

            } catch (Exception e12) {
                e12.printStackTrace();
            }
            seekBar.setMaxValue(mediaPlayer.getDuration());
            // End of playback is handled by AddMusicLoopListener, which is given this activity.
            mediaPlayer.setOnCompletionListener(new AddMusicLoopListener(this));
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (RuntimeException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            Toast.makeText(getApplicationContext(), "Video error", Toast.LENGTH_SHORT).show();
        }
        dialog.show();
    }


    /**
     * Each command gets its own MergeListener, which keeps the arguments for logging; the step
     * field, not the command, decides what its success does.
     */
    public final void execFfmpeg(String[] cmd) {
        try {
            ffmpeg.execute(cmd, new MergeListener(cmd));
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * The spinner stays up until the copy fails, an ffmpeg command fails, or step 2 finishes and
     * dismisses it.
     */
    public final void copyAudio(String audioUrl) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new CopyAudioTask(audioUrl).execute(new String[]{""});
    }

    @Override
    public void onBackPressed() {
        // Playback is paused before the normal back handling closes the screen.
        if (!(mediaPlayer == null || !mediaPlayer.isPlaying() || mediaPlayer == null)) {
            mediaPlayer.pause();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnback_text:
                onBackPressed();
                return;
            case R.id.btn_save:
                // Saving here opens the editor without a VideoPath extra and closes this screen.
                startActivity(new Intent(this, VideoEditorActivity.class));
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No tick may reach the player once it is released.
        playbackHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing leaves the status text as it was, which lets onResume decide whether to start
        // again.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback goes on only if the dialog's track was playing, as its status text tells.
        if (mediaPlayer != null && playStatusText != null && playStatusText.getText().equals("isPlaying")) {
            mediaPlayer.start();
        }
    }

    /**
     * These static accessors give the listener classes access to the activity's state; each setter
     * returns the value it stored.
     */
    public static MediaPlayer getMediaPlayer(AddMusicActivity activity) {
        return activity.mediaPlayer;
    }

    public static RangeSeekBar getSeekBar(AddMusicActivity activity) {
        return activity.seekBar;
    }

    public static ImageView getPlayPauseButton(AddMusicActivity activity) {
        return activity.playPauseButton;
    }

    public static TextView getPlayStatusText(AddMusicActivity activity) {
        return activity.playStatusText;
    }

    public static TextView getTotalTimeText(AddMusicActivity activity) {
        return activity.totalTimeText;
    }

    public static TextView getCurrentTimeText(AddMusicActivity activity) {
        return activity.currentTimeText;
    }

    public static PlaybackHandler getPlaybackHandler(AddMusicActivity activity) {
        return activity.playbackHandler;
    }

    public static PrefsHelper getSettings(AddMusicActivity activity) {
        return activity.settings;
    }

    public static String getVideoPath(AddMusicActivity activity) {
        return activity.videoPath;
    }

    public static String getMusicPath(AddMusicActivity activity) {
        return activity.musicPath;
    }

    public static String setMusicPath(AddMusicActivity activity, String path) {
        return activity.musicPath = path;
    }

    public static int setStep(AddMusicActivity activity, int step) {
        return activity.step = step;
    }

    public static int setPlaybackMode(AddMusicActivity activity, int mode) {
        return activity.playbackMode = mode;
    }

    /**
     * Lets a listener start the copy and trim sequence.
     */
    public static void startCopy(AddMusicActivity activity, String audioUrl) {
        activity.copyAudio(audioUrl);
    }

    public static int setRangeStart(AddMusicActivity activity, int seconds) {
        return activity.rangeStart = seconds;
    }

    public static int setRangeEnd(AddMusicActivity activity, int seconds) {
        return activity.rangeEnd = seconds;
    }

    /** Copies the chosen audio file, then trims it with ffmpeg. */
    private class CopyAudioTask extends AsyncTask {
        public String sourcePath;

        public CopyAudioTask(String audioPath) {
            this.sourcePath = audioPath;
        }

        /**
         * Copies the source in 1 KB chunks until read returns 0 or -1 at the end of the stream.
         * The target is always SlowMotion/audio/audio.mp3, so each copy replaces the last one.
         */
        @Override
        public Object doInBackground(Object[] params) {
            try {
                FileInputStream oldfile = new FileInputStream(this.sourcePath);
                File file = new File(getOrCreateDir(getExternalDir("SlowMotion"), "audio") + "/audio.mp3");
                deleteFile(file.getPath());
                audioPath = getOrCreateDir(getExternalDir("SlowMotion"), "audio") + "/audio.mp3";
                FileOutputStream newfile = new FileOutputStream(audioPath);
                byte[] buffer = new byte[1024];
                while (true) {
                    int bytesRead = oldfile.read(buffer);
                    if (bytesRead <= 0) {
                        break;
                    }
                    newfile.write(buffer, 0, bytesRead);
                }
                oldfile.close();
                newfile.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The copy failed, so there is no audio to trim.
                return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);
        }

        /**
         * Runs on the main thread after the copy and builds the trim command on the copied file.
         */
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Boolean) result);
            if (!(Boolean) result) {
                progressDialog.dismiss();
                Toast.makeText(AddMusicActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The trim always writes to the same temp.mp3, and the merge in MergeListener
                // reads that file.
                tempPath = getOrCreateDir(getExternalDir("SlowMotion"), "audio") + "/temp.mp3";

                File test = new File(tempPath);
                // Any old temp.mp3 is removed before ffmpeg writes it again.
                if (test.exists()) {
                    test.delete();
                }
                // A stored start time of 00:00:00 is rewritten as 00:00:01 and saved back, so -ss
                // gets 00:00:01; any other stored value is passed on unchanged.
                if (settings.getString("startingTime").equals("00:00:00")) {
                    settings.prefs.edit().putString("startingTime", "00:00:01").apply();
                }
                // -acodec copy copies the audio stream without re-encoding, starting at the stored
                // time. The success of this command only leads on to the merge if step is already
                // 1.
                commandArgs = new String[]{"-y", "-i", audioPath, "-strict", "experimental", "-acodec", "copy", "-ss", settings.getString("startingTime"), "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", tempPath};
                if (commandArgs.length != 0) {
                    execFfmpeg(commandArgs);
                } else {
                    Toast.makeText(AddMusicActivity.this, commandArgs.toString(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the whole activity from the unsupported-device dialog.
     */
    class CancelDialogListener implements DialogInterface.OnClickListener {
        public CancelDialogListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /** Moves the seek bar while playing and loops playback inside the selected range. */
    public class PlaybackHandler extends Handler {
        /**
         * True while a message is queued; scheduleTick then sends no second one, so at most one
         * update waits at a time.
         */
        public boolean pending = false;

        public PlaybackHandler() {
        }

        /**
         * Posted 50 ms after each update that keeps playback going, and handed this handler.
         */
        public Runnable tick = new AddMusicTaskRunnable(this);

        public static void scheduleTick(PlaybackHandler playbackHandler) {
            if (!playbackHandler.pending) {
                playbackHandler.pending = true;
                playbackHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The flag is cleared first so that the restart below, or a later scheduleTick, can
            // queue the next update.
            this.pending = false;
            seekBar.setProgressPosition(mediaPlayer.getCurrentPosition());
            // Mode 0 keeps ticking even when paused. In range mode, ticking goes on while the
            // player is playing and still before the right thumb.
            if (playbackMode == 0 || (mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() < seekBar.getRightProgress())) {
                postDelayed(this.tick, 50);
                return;
            }
            // In range mode, playing past the right thumb loops back. For example, with the right
            // thumb at 30000 ms and the position at 30010 ms, the player pauses, seeks to
            // seekPosition and starts again, and a new update is sent at once. If the player is
            // not playing in range mode, no update is queued, so the marker stays put until
            // scheduleTick is called again.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(seekPosition);
                seekBar.setProgressPosition(seekBar.getLeftProgress());
                mediaPlayer.start();
                if (!playbackHandler.pending) {
                    playbackHandler.pending = true;
                    playbackHandler.sendEmptyMessage(0);
                }
            }
            // Once the loop check is done, the seek bar's range can be changed again and is
            // redrawn.
            seekBar.setSliceBlocked(false);
            seekBar.refresh();
        }
    }

    /**
     * Shows the unsupported dialog when the ffmpeg binary fails to load in the background.
     */
    class LoadFailureListener extends LoadBinaryResponseHandler {
        public LoadFailureListener() {
        }

        @Override
        public void onFailure() {
            showUnsupportedDialog();
        }
    }

    /** Step 1 merges the trimmed audio into the video, step 2 opens the result. */
    public class MergeListener extends ExecuteBinaryResponseHandler {
        public final String[] args;

        public MergeListener(String[] cmd) {
            this.args = cmd;
        }

        @Override
        public void onProgress(String message) {
            Log.e("AddMusicActivity", "Progress command : ffmpeg " + message);
            if (message.contains("time=")) {
                progressDialog.setMessage("Please wait... ");
            }
        }

        @Override
        public void onFinish() {
            Log.d("AddMusicActivity", "Finished command : ffmpeg " + this.args);
        }

        @Override
        public void onFailure(String message) {
            Log.e("AddMusicActivity", "Failure command : ffmpeg " + message);
            progressDialog.dismiss();
            Toast.makeText(AddMusicActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart() {
            Log.d("AddMusicActivity", "Started command : ffmpeg " + this.args);
        }


        @Override
        public void onSuccess(String s) {
            if (step == 1) {
                step = 2;
                // The merged file goes to SlowMotion/Video and is named VID_ followed by the
                // millisecond clock, so each save gets a new name.
                outputPath = getOrCreateDir(getExternalDir("SlowMotion"), "Video") + "/" + "VID_" + System.currentTimeMillis() + ".mp4";
                // The video stream comes from the first input and the audio from the second, and
                // -shortest ends the output at the shorter of the two. command is the text form;
                // the arguments go as an array, so a path with spaces stays one argument.
                command = "-i " + videoPath + " -i " + tempPath + " -strict experimental -vcodec mpeg4 -b 2097152 -c copy -map 0:v:0 -map 1:a:0 -shortest " + outputPath;
                // This array is what runs; it comes from the same video and temp paths as the
                // command text above.
                String[] mergeArgs = new String[]{"-i", videoPath, "-i", tempPath, "-strict", "experimental", "-vcodec", "mpeg4", "-b", "2097152", "-c", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", outputPath};
                if (mergeArgs.length != 0) {
                    execFfmpeg(mergeArgs);
                } else {
                    Toast.makeText(AddMusicActivity.this, "null command", Toast.LENGTH_LONG).show();
                }
            } else if (step == 2) {
                // After a successful merge, the open VideoEditorActivity held in its static
                // instance is finished, the temporary audio and the input video are deleted, and a
                // new editor is opened on outputPath.
                progressDialog.dismiss();
                VideoEditorActivity.instance.finish();
                AddMusicActivity.this.deleteFile(tempPath);
                AddMusicActivity.this.deleteFile(videoPath);
                Intent starter = new Intent(AddMusicActivity.this, VideoEditorActivity.class);
                starter.putExtra("VideoPath", outputPath);
                startActivity(starter);
                finish();
            }
        }
    }
}
