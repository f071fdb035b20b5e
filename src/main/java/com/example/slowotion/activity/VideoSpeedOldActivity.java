/*
 * Lets the user pick one of nine speed presets for a video received as the intent's data Uri,
 * previews the choice in a VideoView, and on save either hands the unchanged file to
 * VideoEditorActivity or runs an FFmpeg command that rewrites video timestamps and audio tempo
 * into a new MP4. onCreate resolves the file path and duration and loads the FFmpeg binary.
 * applySpeed then builds commands from that path and duration, and btnSave reads speedIndex and
 * command. Listener and callback classes get the activity instance and reach its private state
 * through the static accessors near the end. exportSpeedVideo joins a video file and an audio file
 * with mp4parser through a buffering byte channel.
 */
package com.example.slowotion.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.AdConfig;
import app.ads.AdManager;
import app.editor.listeners.BaseActivity;
import app.editor.listeners.FfmpegSpeedCallback;
import app.editor.listeners.MediaPreparedListener;
import app.editor.listeners.SpeedBufferingListener;
import app.editor.listeners.SpeedCompletionListener;
import app.editor.listeners.SpeedErrorListener;
import app.editor.listeners.SpeedFfmpegCallback;
import app.editor.listeners.SpeedInfoListener;
import app.editor.listeners.SpeedLoadListener;
import app.editor.listeners.SpeedSeekCompleteListener;
import app.editor.listeners.SpeedSeekListener;
import app.media.VideoMetadata;
import app.model.PlaceholderModel;
import app.util.VideoLoader;

import com.coremedia.iso.boxes.Container;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.videoeditor.slowfastmotion.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;

import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.VideoView;

public class VideoSpeedOldActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VideoSpeedOldActivity";

    FFmpeg ffmpeg;
    /**
     * Placeholder for the unchanged-speed preset (index 4). Save never runs it, because btnSave
     * checks speedIndex == 4 first and opens the editor instead.
     */
    String[] command = new String[]{"null"};
    // The retry command that FfmpegSpeedCallback builds after a failed run.
    public String[] ffmpegCommand;

    String path;
    Uri videouri;
    String outputPath;
    VideoView vv;
    ProgressBar progress;
    ProgressDialog progressDialog;
    /**
     * Source length, which the -t arguments of the fast presets treat as milliseconds. It stays 0
     * when the metadata read in onCreate throws.
     */
    long duration;
    TextView toolbarTitle;
    ImageView btnBack, btnSave;
    ImageView btn0, btnmin2, btnmin4, btnmin8, btnmin16, btnplus2, btnplus4, btnplus8, btnplus16;
    private ArrayList<PlaceholderModel> packModels;
    private float playbackSpeed;
    private MediaSource mediaSource;
    /**
     * Preset index from 0 to 8. 0 to 3 are the slow presets, 4 keeps the original speed, and 5 to
     * 8 are the fast presets. It starts at 4 to match the initial command and playbackSpeed.
     */
    private int speedIndex = 4;
    private long progressTarget;
    private LinearLayout adsLayout;
    /**
     * Playback position read back in onRestoreInstanceState. It is set to 0 in onCreate.
     */
    private int position;

    /**
     * Empty until a callback stores a path through setMutedVideoPath.
     */
    private String mutedVideoPath = "";

    /**
     * Highlighted icon for each preset, in speedIndex order: slowest first, the unchanged preset
     * in the middle, fastest last.
     */
    private int[] icons = {R.drawable.cmin16x,
            R.drawable.cmin8x,
            R.drawable.cmin4x,
            R.drawable.cmin2x,
            R.drawable.cequ0,
            R.drawable.cplus2x,
            R.drawable.cplus4x,
            R.drawable.cplus8x,
            R.drawable.cplus16x

    };
    /**
     * Text for each preset, in the same order as icons.
     */
    private String[] labels = {"-16x", "-8x", "-4x", "-2x", "0", "2x", "4x", "8x", "16x"};
    private int[] ids = {2131624233,
            2131624234,
            2131624235,
            2131624236,
            2131624237,
            2131624238,
            2131624239,
            2131624240,
            2131624241
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is set before setContentView so the layout is drawn without the status
        // bar.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videospeed);
        PreferenceManager.getDefaultSharedPreferences(this);
        adsLayout = findViewById(R.id.adsLayout);
        // The ad helper is a static field on MainActivity, so it can outlive this screen. It is
        // only created here when it is still null. A native ad is shown only when ads are enabled
        // and a helper already existed.
        if (AdConfig.isAdsEnabled()) {

            if (MainActivity.adHelper != null) {
                adsLayout.setVisibility(View.VISIBLE);
                MainActivity.adHelper.loadNativeAd(adsLayout, this, 220, true);
            } else {
                adsLayout.setVisibility(View.GONE);
                MainActivity.adHelper = new AdManager(this);
            }
        } else {
            adsLayout.setVisibility(View.GONE);
        }
        // Makes sure the helper exists before showInterstitial, whichever branch ran above.
        if (MainActivity.adHelper == null)
            MainActivity.adHelper = new AdManager(this);
        MainActivity.adHelper.showInterstitial();
        this.packModels = new ArrayList<>();
        // Fills packModels with nine fresh models, one per preset slot. The ids, labels and icons
        // values are read but never passed to the models.
        for (int i = 0; i < 9; i++) {
            PlaceholderModel model = new PlaceholderModel();
            int intValue = this.ids[i];
            CharSequence str = this.labels[i];
            int i2 = this.icons[i];
            this.packModels.add(model);
        }
        this.btnBack = findViewById(R.id.btnBack);
        this.btnSave = findViewById(R.id.btnSave);
        this.toolbarTitle = findViewById(R.id.toolbarTitle);
        this.toolbarTitle.setText("Speed Editor");
        this.btnSave.setVisibility(View.VISIBLE);

        // Each speed button maps to one preset index in onClick: btnmin16 to 0, btnmin8 to 1,
        // btnmin4 to 2, btnmin2 to 3, btn0 to 4, btnplus2 to 5, btnplus4 to 6, btnplus8 to 7 and
        // btnplus16 to 8.
        this.btnmin16 = findViewById(R.id.btnmin16);
        this.btnmin8 = findViewById(R.id.btnmin8);
        this.btnmin4 = findViewById(R.id.btnmin4);
        this.btnmin2 = findViewById(R.id.btnmin2);
        this.btn0 = findViewById(R.id.btn0);
        this.btnplus16 = findViewById(R.id.btnplus16);
        this.btnplus8 = findViewById(R.id.btnplus8);
        this.btnplus4 = findViewById(R.id.btnplus4);
        this.btnplus2 = findViewById(R.id.btnplus2);

        this.btnmin16.setOnClickListener(this);
        this.btnmin8.setOnClickListener(this);
        this.btnmin4.setOnClickListener(this);
        this.btnmin2.setOnClickListener(this);
        this.btn0.setOnClickListener(this);
        this.btnplus16.setOnClickListener(this);
        this.btnplus8.setOnClickListener(this);
        this.btnplus4.setOnClickListener(this);
        this.btnplus2.setOnClickListener(this);

        this.btnBack.setOnClickListener(this);
        this.btnSave.setOnClickListener(this);
        this.vv = findViewById(R.id.vv);
        this.progress = findViewById(R.id.progress);
        // The spinner is shown until the player listeners report that the video is ready.
        this.progress.setVisibility(View.VISIBLE);
        this.videouri = getIntent().getData();
        this.position = 0;
        this.playbackSpeed = 1.0f;
        // path stays null when the Uri has no _data column or the lookup fails. The duration
        // lookup below then throws, is logged, and leaves duration at 0.
        if (getPathFromUri(this.videouri) != null) {
            this.path = getPathFromUri(this.videouri);
        }
        try {
            this.duration = VideoMetadata.getDurationMs(this, Uri.parse(this.path));
        } catch (Exception e) {
            Log.e(TAG, "onCreate: " + e);
        }
        Log.e(TAG, "Content Uri Video Path: " + this.videouri);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getResources().getString(R.string.loader_message));
        this.progressDialog.setCancelable(false);
        // loadBinary reports success or failure to SpeedFfmpegCallback.
        // FFmpegNotSupportedException means the device cannot run the bundled binary. Other
        // exceptions are only logged, so the activity keeps running without FFmpeg.
        try {
            if (this.ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                this.ffmpeg = FFmpeg.getInstance(this);
            }
            this.ffmpeg.loadBinary(new SpeedFfmpegCallback(this));
        } catch (FFmpegNotSupportedException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            Log.d(TAG, "EXception no controlada : " + e3);
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore _data column of the first
     * row. Any failure returns null, including a null cursor, a missing column or an empty result.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;
        try {
            String[] projection = new String[]{"_data"};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
            cursor.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    /**
     * Only one FFmpeg command runs at a time. If one is already running, this call is logged and
     * dropped rather than queued. Each run gets its own FfmpegSpeedCallback, which holds the
     * command it ran.
     */
    public  void execFFmpegBinary(String[] command) {
        try {
            this.ffmpeg.execute(command, new FfmpegSpeedCallback(this, command));
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "execFFmpegBinary: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Sets the preview speed and stores the FFmpeg command for preset i. Values outside 0 to 8
     * change nothing except outputPath. The video filter multiplies timestamps by a factor, and
     * the audio filter chains atempo stages whose product is the reciprocal of that factor, so
     * sound stays in step with the picture.
     */
    private void applySpeed(int i) {
        try {
            // A new timestamped output path is made on every call, before the branches, so each
            // command writes to a fresh file. For example, VID_1700000000000.mp4 sits in the Video
            // folder under VideoKit.
            this.outputPath = getOrCreateDir(getExternalDir("VideoKit"), "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";
            if (i == 0) {
                this.speedIndex = i;
                this.vv.setPlaybackSpeed(0.1f);
                this.playbackSpeed = 0.1f;
                // Per the FFmpeg filter docs, each atempo stage accepts 0.5 to 2.0, so larger
                // changes are chained. Four stages give 0.5 × 0.5 × 0.5 × 0.5 = 0.0625 of the
                // original audio tempo. setpts=16.0*PTS makes a 10 s clip play for 160 s.
                this.command = new String[]{"-y", "-i", this.path, "-filter_complex", "[0:v]setpts=16.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath};
            } else if (i == 1) {
                // setpts=8.0*PTS with three atempo=0.5 stages, since 0.5 × 0.5 × 0.5 = 0.125 =
                // 1/8, stretches a 10 s clip to 80 s.
                this.speedIndex = i;
                this.vv.setPlaybackSpeed(0.25f);
                this.playbackSpeed = 0.25f;
                this.command = new String[]{"-y", "-i", this.path, "-filter_complex", "[0:v]setpts=8.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath};
            } else if (i == 2) {
                // setpts=4.0*PTS with two atempo=0.5 stages gives four times the length, so a 10 s
                // clip becomes 40 s.
                this.speedIndex = i;
                this.vv.setPlaybackSpeed(0.5f);
                this.playbackSpeed = 0.5f;
                this.command = new String[]{"-y", "-i", this.path, "-filter_complex", "[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath};
            } else if (i == 3) {
                // setpts=2.0*PTS with one atempo=0.5 stage doubles the length, so a 10 s clip
                // becomes 20 s.
                this.speedIndex = i;
                this.vv.setPlaybackSpeed(0.75f);
                this.playbackSpeed = 0.75f;
                this.command = new String[]{"-y", "-i", this.path, "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath};
            } else if (i == 4) {
                this.speedIndex = i;
                this.vv.setPlaybackSpeed(1.0f);
                this.playbackSpeed = 1.0f;
                // No command is built for the original speed. The placeholder keeps command
                // non-empty, and save takes the editor path instead.
                this.command = new String[]{"null"};
            } else if (i == 5) {
                // setpts=0.5*PTS with atempo=2.0 halves the length, so a 10 s clip becomes 5 s. No
                // -t limit is added for this preset.
                this.speedIndex = i;
                this.vv.setPlaybackSpeed(1.5f);
                this.playbackSpeed = 1.5f;
                this.command = new String[]{"-y", "-i", this.path, "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath};
            } else if (i == 6) {
                this.speedIndex = i;
                this.vv.setPlaybackSpeed(2.0f);
                this.playbackSpeed = 2.0f;
                // -t caps the output at the source's length less 10 ms, in seconds with the
                // fraction kept: a duration of 900 ms gives 0.89 s, not an empty 0 s.
                // setpts=0.25*PTS with two atempo=2.0 stages plays four times faster.
                this.command = new String[]{"-ss", "0", "-y", "-i", this.path, "-t", "" + (this.duration - 10L) / 1000.0, "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath};
            } else if (i == 7) {
                // setpts=0.125*PTS with three atempo=2.0 stages, since 2 × 2 × 2 = 8, turns a 10 s
                // clip into 1.25 s. The -t limit works as in preset 6.
                this.speedIndex = i;
                this.vv.setPlaybackSpeed(2.5f);
                this.playbackSpeed = 2.5f;
                this.command = new String[]{"-ss", "0", "-y", "-i", this.path, "-t", "" + (this.duration - 10L) / 1000.0, "-filter_complex", "[0:v]setpts=0.125*PTS[v];[0:a]atempo=2.0,atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath};
            } else if (i == 8) {
                // setpts=0.0625*PTS with four atempo=2.0 stages, since 2^4 = 16, turns a 10 s clip
                // into 0.625 s.
                this.speedIndex = i;
                this.vv.setPlaybackSpeed(3.0f);
                this.playbackSpeed = 3.0f;
                this.command = new String[]{"-ss", "0", "-y", "-i", this.path, "-t", "" + (this.duration - 10L) / 1000.0, "-filter_complex", "[0:v]setpts=0.0625*PTS[v];[0:a]atempo=2.0,atempo=2.0,atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", this.outputPath};
            }
            Log.e(TAG, "Speed and Command: " + this.speedIndex + "   " + this.command);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen removes the source video's content entry and the file at path before
        // finishing, then plays the left-slide exit animation.
        deleteVideoContentUri(getApplicationContext(), new File(this.videouri.getPath()));
        deleteFile(this.path);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onClick(View view) {
        // Each speed case shows the highlighted "c" drawable on the tapped button and the plain
        // drawable on the other eight, then applies that button's preset index.
        switch (view.getId()) {
            case R.id.btn0:
                this.btnmin8.setImageResource(R.drawable.min8x);
                this.btnmin16.setImageResource(R.drawable.min16x);
                this.btnmin4.setImageResource(R.drawable.min4x);
                this.btnmin2.setImageResource(R.drawable.min2x);
                this.btn0.setImageResource(R.drawable.cequ0);
                this.btnplus2.setImageResource(R.drawable.plus2x);
                this.btnplus4.setImageResource(R.drawable.plus4x);
                this.btnplus8.setImageResource(R.drawable.plus8x);
                this.btnplus16.setImageResource(R.drawable.plus16x);
                applySpeed(4);
                return;
            case R.id.btnBack:
                onBackPressed();
                return;
            case R.id.btnSave:
                // Playback is paused first so the preview does not keep running while the editor
                // opens or FFmpeg works.
                if (this.vv != null) {
                    this.vv.pause();
                }
                // At index 4 no re-encode is needed, so the original path is passed on under the
                // "VideoPath" extra. A null path only logs, and the screen stays open.
                if (this.speedIndex == 4) {
                    if (this.path != null) {
                        Intent intent = new Intent(this, VideoEditorActivity.class);
                        intent.putExtra("VideoPath", this.path);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    } else {
                        Log.e(TAG, "onClick: null videopath or video uri");
                    }
                } else {
                    try {
                        // This check only skips an empty array. For indices other than 4, command
                        // holds the array that the last applySpeed call built.
                        if (this.command.length != 0) {
                            execFFmpegBinary(this.command);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            case R.id.btnmin16:
                this.btnmin16.setImageResource(R.drawable.cmin16x);
                this.btnmin8.setImageResource(R.drawable.min8x);
                this.btnmin4.setImageResource(R.drawable.min4x);
                this.btnmin2.setImageResource(R.drawable.min2x);
                this.btn0.setImageResource(R.drawable.equ0);
                this.btnplus2.setImageResource(R.drawable.plus2x);
                this.btnplus4.setImageResource(R.drawable.plus4x);
                this.btnplus8.setImageResource(R.drawable.plus8x);
                this.btnplus16.setImageResource(R.drawable.plus16x);
                applySpeed(0);
                return;
            case R.id.btnmin2:
                this.btnmin8.setImageResource(R.drawable.min8x);
                this.btnmin16.setImageResource(R.drawable.min16x);
                this.btnmin4.setImageResource(R.drawable.min4x);
                this.btnmin2.setImageResource(R.drawable.cmin2x);
                this.btn0.setImageResource(R.drawable.equ0);
                this.btnplus2.setImageResource(R.drawable.plus2x);
                this.btnplus4.setImageResource(R.drawable.plus4x);
                this.btnplus8.setImageResource(R.drawable.plus8x);
                this.btnplus16.setImageResource(R.drawable.plus16x);
                applySpeed(3);
                return;
            case R.id.btnmin4:
                this.btnmin8.setImageResource(R.drawable.min8x);
                this.btnmin16.setImageResource(R.drawable.min16x);
                this.btnmin4.setImageResource(R.drawable.cmin4x);
                this.btnmin2.setImageResource(R.drawable.min2x);
                this.btn0.setImageResource(R.drawable.equ0);
                this.btnplus2.setImageResource(R.drawable.plus2x);
                this.btnplus4.setImageResource(R.drawable.plus4x);
                this.btnplus8.setImageResource(R.drawable.plus8x);
                this.btnplus16.setImageResource(R.drawable.plus16x);
                applySpeed(2);
                return;
            case R.id.btnmin8:
                this.btnmin8.setImageResource(R.drawable.cmin8x);
                this.btnmin16.setImageResource(R.drawable.min16x);
                this.btnmin4.setImageResource(R.drawable.min4x);
                this.btnmin2.setImageResource(R.drawable.min2x);
                this.btn0.setImageResource(R.drawable.equ0);
                this.btnplus2.setImageResource(R.drawable.plus2x);
                this.btnplus4.setImageResource(R.drawable.plus4x);
                this.btnplus8.setImageResource(R.drawable.plus8x);
                this.btnplus16.setImageResource(R.drawable.plus16x);
                applySpeed(1);
                return;
            case R.id.btnplus16:
                this.btnmin8.setImageResource(R.drawable.min8x);
                this.btnmin16.setImageResource(R.drawable.min16x);
                this.btnmin4.setImageResource(R.drawable.min4x);
                this.btnmin2.setImageResource(R.drawable.min2x);
                this.btn0.setImageResource(R.drawable.equ0);
                this.btnplus2.setImageResource(R.drawable.plus2x);
                this.btnplus4.setImageResource(R.drawable.plus4x);
                this.btnplus8.setImageResource(R.drawable.plus8x);
                this.btnplus16.setImageResource(R.drawable.cplus16x);
                applySpeed(8);
                return;
            case R.id.btnplus2:
                this.btnmin8.setImageResource(R.drawable.min8x);
                this.btnmin16.setImageResource(R.drawable.min16x);
                this.btnmin4.setImageResource(R.drawable.min4x);
                this.btnmin2.setImageResource(R.drawable.min2x);
                this.btn0.setImageResource(R.drawable.equ0);
                this.btnplus2.setImageResource(R.drawable.cplus2x);
                this.btnplus4.setImageResource(R.drawable.plus4x);
                this.btnplus8.setImageResource(R.drawable.plus8x);
                this.btnplus16.setImageResource(R.drawable.plus16x);
                applySpeed(5);
                return;
            case R.id.btnplus4:
                this.btnmin8.setImageResource(R.drawable.min8x);
                this.btnmin16.setImageResource(R.drawable.min16x);
                this.btnmin4.setImageResource(R.drawable.min4x);
                this.btnmin2.setImageResource(R.drawable.min2x);
                this.btn0.setImageResource(R.drawable.equ0);
                this.btnplus2.setImageResource(R.drawable.plus2x);
                this.btnplus4.setImageResource(R.drawable.cplus4x);
                this.btnplus8.setImageResource(R.drawable.plus8x);
                this.btnplus16.setImageResource(R.drawable.plus16x);
                applySpeed(6);
                return;
            case R.id.btnplus8:
                this.btnmin8.setImageResource(R.drawable.min8x);
                this.btnmin16.setImageResource(R.drawable.min16x);
                this.btnmin4.setImageResource(R.drawable.min4x);
                this.btnmin2.setImageResource(R.drawable.min2x);
                this.btn0.setImageResource(R.drawable.equ0);
                this.btnplus2.setImageResource(R.drawable.plus2x);
                this.btnplus4.setImageResource(R.drawable.plus4x);
                this.btnplus8.setImageResource(R.drawable.cplus8x);
                this.btnplus16.setImageResource(R.drawable.plus16x);
                applySpeed(7);
                return;
            default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // vv can be null here only if onCreate did not reach findViewById.
        if (this.vv != null) {
            this.vv.pause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the Uri, the player position, the preview speed and whether the player was
        // playing, so the screen can resume after recreation.
        bundle.putParcelable("uri", this.videouri);
        bundle.putInt("position", this.vv.getCurrentPosition());
        bundle.putFloat("playbackSpeed", this.playbackSpeed);
        bundle.putBoolean("playing", this.vv.isPlaying());
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Reads back what onSaveInstanceState stored.
        this.videouri = bundle.getParcelable("uri");
        this.position = bundle.getInt("position");
        this.playbackSpeed = bundle.getFloat("playbackSpeed");
        // The playing flag is read but not kept, so after recreation the player state depends only
        // on onResume.
        bundle.getBoolean("playing");
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoView videoView = this.vv;
        // Listeners are attached and the source is loaded only when the player is not already
        // playing. This avoids reloading a video that is still running.
        if (!videoView.isPlaying()) {
            setupPlayerListeners();
        }
    }

    /**
     * Registers one listener of each player event type, each holding this activity. It then loads
     * the media source.
     */
    private void setupPlayerListeners() {
        this.vv.setOnPreparedListener(new MediaPreparedListener(this));
        this.vv.setOnErrorListener(new SpeedErrorListener( this));
        this.vv.setOnInfoListener(new SpeedInfoListener( this));
        this.vv.setOnSeekListener(new SpeedSeekListener( this));
        this.vv.setOnSeekCompleteListener(new SpeedSeekCompleteListener( this));
        this.vv.setOnBufferingUpdateListener(new SpeedBufferingListener( this));
        this.vv.setOnCompletionListener(new SpeedCompletionListener( this));
        SpeedLoadListener loadListener = new SpeedLoadListener( this);
        // A source cached through setMediaSource is handed straight to the load listener. Without
        // a cached source, VideoLoader loads the Uri asynchronously and reports to that same
        // listener.
        if (this.mediaSource == null) {
            VideoLoader.loadSource(this, this.videouri, loadListener);
        } else {
            loadListener.onSourceLoaded(this.mediaSource);
        }
    }

    /**
     * Static accessors let the listener and FFmpeg callback classes read and change this
     * activity's private fields. Each setter returns the value it assigned.
     */
    public static ProgressDialog getProgressDialog(VideoSpeedOldActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog setProgressDialog(VideoSpeedOldActivity activity, ProgressDialog dialog) {
        return activity.progressDialog = dialog;
    }

    public static ProgressBar getProgressBar(VideoSpeedOldActivity activity) {
        return activity.progress;
    }

    public static VideoView getVideoView(VideoSpeedOldActivity activity) {
        return activity.vv;
    }

    public static String getVideoPath(VideoSpeedOldActivity activity) {
        return activity.path;
    }

    public static String getOutputPath(VideoSpeedOldActivity activity) {
        return activity.outputPath;
    }

    public static String setOutputPath(VideoSpeedOldActivity activity, String path) {
        return activity.outputPath = path;
    }

    public static String getMutedVideoPath(VideoSpeedOldActivity activity) {
        return activity.mutedVideoPath;
    }

    public static String setMutedVideoPath(VideoSpeedOldActivity activity, String path) {
        return activity.mutedVideoPath = path;
    }

    public static long getVideoDuration(VideoSpeedOldActivity activity) {
        return activity.duration;
    }

    public static long getProgressTarget(VideoSpeedOldActivity activity) {
        return activity.progressTarget;
    }

    public static long setProgressTarget(VideoSpeedOldActivity activity, long target) {
        return activity.progressTarget = target;
    }

    public static int getSpeedIndex(VideoSpeedOldActivity activity) {
        return activity.speedIndex;
    }

    public static int getPosition(VideoSpeedOldActivity activity) {
        return activity.position;
    }

    public static float getPlaybackSpeed(VideoSpeedOldActivity activity) {
        return activity.playbackSpeed;
    }

    public static MediaSource setMediaSource(VideoSpeedOldActivity activity, MediaSource source) {
        return activity.mediaSource = source;
    }

    /**
     * Lets a callback start a command, for example the retry command that FfmpegSpeedCallback
     * builds. It goes through the same one-at-a-time rule as execFFmpegBinary.
     */
    public static void executeFfmpeg(VideoSpeedOldActivity activity, String[] command) {
        activity.execFFmpegBinary(command);
    }

    /**
     * Lets a listener re-run the listener setup and the source load from outside the activity.
     */
    public static void initPlayer(VideoSpeedOldActivity activity) {
        activity.setupPlayerListeners();
    }

    /**
     * Gathers the mp4parser container output in a 1,000,000-byte array and writes it to the stream
     * in large blocks. Bytes still held in the array reach the file only through close, so close
     * must run before the stream is closed.
     */
    private static class BufferedOutputChannel implements WritableByteChannel {
        public final ByteBuffer byteBuffer;
        /**
         * Both byteBuffer and dumpToFile use this array, so the buffer's position is the number of
         * pending bytes.
         */
        private final byte[] buffer = new byte[1000000];
        private boolean open = true;
        private final OutputStream output;

        public BufferedOutputChannel(OutputStream outputStream) {
            this.output = outputStream;
            this.byteBuffer = ByteBuffer.wrap(this.buffer);
        }

        public boolean isOpen() {
            return this.open;
        }

        public void close() throws IOException {
            dumpToFile();
            this.open = false;
        }

        private void dumpToFile() throws IOException {
            // Only the bytes collected so far are valid. A write error reaches the caller, so a
            // short output file is not reported as a success.
            this.output.write(this.buffer, 0, this.byteBuffer.position());
        }

        /**
         * If the incoming bytes do not fit in the space left, the pending bytes are written out
         * and the buffer is reset before the put. For example, with 999,000 bytes pending, a
         * 5,000-byte write first flushes 999,000 bytes and then stores 5,000. A single write
         * larger than 1,000,000 bytes still does not fit after the reset and throws
         * BufferOverflowException.
         */
        public int write(ByteBuffer byteBuffer) throws IOException {
            int myCapacity = byteBuffer.remaining();
            if (myCapacity > this.byteBuffer.remaining()) {
                dumpToFile();
                this.byteBuffer.clear();
                if (myCapacity > this.byteBuffer.remaining()) {
                    throw new BufferOverflowException();
                }
            }
            this.byteBuffer.put(byteBuffer);
            // Reports the whole input as consumed, as the put drains the given buffer completely.
            return myCapacity;
        }
    }

    // Adds the first track of the second file to the movie of the first file and writes the result to the output path
    public boolean exportSpeedVideo(String videoPath, String audioPath, String destinationPath) {
        // Each build failure is printed and returns false, so the caller gets a success flag
        // instead of an exception.
        Movie movie = null;
        try {
            movie = MovieCreator.build(videoPath);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e2) {
            e2.printStackTrace();
            return false;
        }
        Movie audioMovie = null;
        try {
            audioMovie = MovieCreator.build(audioPath);
        } catch (IOException e3) {
            e3.printStackTrace();
            return false;
        } catch (NullPointerException e4) {
            e4.printStackTrace();
            return false;
        }
        // Only the first track of the audio file is added. The video file's own tracks stay, so
        // the output holds all of them plus this one.
        movie.addTrack(audioMovie.getTracks().get(0));

        // DefaultMp4Builder builds the whole MP4 box structure in memory before anything is
        // written to disk.
        Container container = new DefaultMp4Builder().build(movie);

        FileOutputStream output = null;

        try {
            output = new FileOutputStream(destinationPath);
        } catch (FileNotFoundException e5) {
            e5.printStackTrace();
            return false;
        }

        BufferedOutputChannel writableByteChannel = new BufferedOutputChannel(output);
        try {
            // The channel is closed before the stream so its last buffered bytes are flushed into
            // the file. The progress dialog is dismissed only after a complete write. Any
            // IOException returns false and leaves the dialog showing.
            container.writeContainer(writableByteChannel);
            writableByteChannel.close();
            output.close();
            this.progressDialog.dismiss();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
