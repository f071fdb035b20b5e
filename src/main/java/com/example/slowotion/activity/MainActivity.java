/*
 * Drives a screen whose buttons record a video, open the gallery and creation screens, or rate and
 * share the app. A recorded clip comes back through onActivityResult, which stores its file path,
 * a new output path and its duration in fields, then starts an FFmpeg re-encode.
 * FfmpegCommandListener reads those same fields to show percent progress. On success it deletes
 * the input, checks the activity is still alive, and passes the new file's content URI to
 * processVideoUri for loading. The FFmpeg binary is loaded in onCreate, and a load failure shows a
 * dialog that closes the screen; the static adHelper created there is shared with MyVideoActivity.
 */
package com.example.slowotion.activity;

import app.media.VideoMetadata;
import helpers.TimeParser;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.ads.AdManager;
import app.editor.listeners.BaseActivity;
import app.editor.listeners.VideoLoadListener;
import app.util.Constants;
import app.util.VideoLoader;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import com.videoeditor.slowfastmotion.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * Read in FfmpegCommandListener.onSuccess to skip UI work once this activity is finishing or
     * destroyed.
     */
    public final WeakReference<MainActivity> selfRef = new WeakReference<>(this);
    /**
     * Set only through setVideoUri; inside this class only getVideoUri reads it.
     */
    public Uri videoUri;
    /**
     * Filesystem path of the recorded clip from getFilePathFromUri, null when the MediaStore
     * lookup fails; the success callback passes it to deleteFile after encoding.
     */
    public String inputPath;
    /**
     * Timestamped .mp4 target under the SlowMotion/Video directory; FFmpeg writes it, and it is
     * then loaded through its content URI.
     */
    public String outputPath;
    public ImageView btnRecordVideo;
    public ImageView btnSelectVideo;
    public ImageView btnRate;
    public ImageView btnShare;
    public ImageView btnCreateVideo;
    public FFmpeg ffmpeg;
    public ProgressDialog progressDialog;
    /**
     * Clip length from VideoMetadata.getDurationMs, used both for the -t value and as the
     * denominator of the progress percentage.
     */
    public long duration;
    /**
     * Static so MyVideoActivity can reuse the same AdManager, and creates a replacement there when
     * this is null.
     */
    public static AdManager adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        btnRecordVideo = findViewById(R.id.btnRecordVideo);
        btnSelectVideo = findViewById(R.id.btnSelectVideo);
        btnCreateVideo = findViewById(R.id.btncreationvideo);

        btnRate = findViewById(R.id.btnRate);
        btnShare = findViewById(R.id.btnshare);

        btnRecordVideo.setOnClickListener(this);
        btnCreateVideo.setOnClickListener(this);
        btnSelectVideo.setOnClickListener(this);
        btnRate.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        copyMuteAudio();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait. ");


        // Not cancelable, so the user cannot dismiss it while a command runs; only onFailure and
        // onSuccess of FfmpegCommandListener dismiss it.
        progressDialog.setCancelable(false);
        ffmpeg = FFmpeg.getInstance(this);
        // Both a thrown FFmpegNotSupportedException and the listener's onFailure() callback end in the unsupported-device dialog.
        try {
            ffmpeg.loadBinary(new FfmpegLoadListener());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedDialog();
        }

        // Creating the helper here fills the static field that MyVideoActivity later reads.
        adHelper = new AdManager(this);
        adHelper.init();


        // Fills shared static fields in Constants: a new ArrayList holding the
        // listAssets("inputfont") result, and the colorNumberList integer array from resources.
        Constants.fontNames = new ArrayList<>(listAssets("inputfont"));
        Constants.colors = getResources().getIntArray(R.array.colorNumberList);
    }

    /**
     * The dialog cannot be cancelled and its only button calls finish(), so leaving it means
     * closing this activity.
     */
    public final void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        Drawable myIcon = getResources().getDrawable(R.drawable.app_icon);
        builder.setIcon(myIcon);
        builder.setTitle("devise not supported");
        builder.setMessage("devise not supported");
        builder.setCancelable(false);
        ExitDialogListener exitListener = new ExitDialogListener();
        builder.setPositiveButton("Cancel", exitListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Only failure is handled; a successful load needs no action here because commands run later
     * through the same FFmpeg instance.
     */
    class FfmpegLoadListener extends LoadBinaryResponseHandler {
        public FfmpegLoadListener() {
        }

        @Override
        public void onFailure() {
            showUnsupportedDialog();
        }
    }

    class ExitDialogListener implements DialogInterface.OnClickListener {
        public ExitDialogListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Request code 23 guards recording (camera, audio, storage) and 24 guards the gallery (storage
     * only). Missing permissions are requested, and the action resumes in
     * onRequestPermissionsResult; create, rate and share need no permission.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            case R.id.btnRecordVideo:
                if (checkPermissions(23)) {
                    progressDialog.setProgress(0);

                    Intent recordIntent = new Intent();
                    recordIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Request code 2 is the only code onActivityResult handles.
                    startActivityForResult(recordIntent, 2);
                } else {
                    requestRequiredPermissions(23);
                }
                break;
            case R.id.btncreationvideo:
                Intent intent = new Intent(getApplicationContext(), SlowVideocrationactivity.class);
                startActivity(intent);
                break;

            case R.id.btnSelectVideo:
                if (checkPermissions(24)) {
                    Intent intent1 = new Intent(this, MyVideoActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    requestRequiredPermissions(24);
                }
                break;
            case R.id.btnRate:
                openRatingPage();
                break;
            case R.id.btnshare:
                shareApp();
                break;
        }
    }


    /**
     * Reads all four permission states up front, then decides by request code; any other code
     * returns false. For example, code 24 with storage granted but camera denied returns true,
     * while code 23 in the same state returns false.
     */
    public boolean checkPermissions(int requestCode) {
        boolean cameraPermission;
        boolean audioPermission;
        boolean readExternalPermission;
        boolean writeExternalPermission;

        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        int hasAudioPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO);
        int hasReadExternalPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWriteExternalPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        switch (requestCode) {
            case 23:
                cameraPermission = hasCameraPermission == PackageManager.PERMISSION_GRANTED;
                audioPermission = hasAudioPermission == PackageManager.PERMISSION_GRANTED;
                readExternalPermission = hasReadExternalPermission ==
                                        PackageManager.PERMISSION_GRANTED;
                writeExternalPermission = hasWriteExternalPermission ==
                                        PackageManager.PERMISSION_GRANTED;
                return (cameraPermission &&
                        audioPermission &&
                        readExternalPermission &&
                        writeExternalPermission);
            case 24:
                readExternalPermission = hasReadExternalPermission ==
                                        PackageManager.PERMISSION_GRANTED;
                writeExternalPermission = hasWriteExternalPermission ==
                                        PackageManager.PERMISSION_GRANTED;
                return(readExternalPermission &&
                        writeExternalPermission);
        }
        return false;
    }


    /**
     * The order of each array here fixes the grantResults indices read in
     * onRequestPermissionsResult, so reordering it would misread which permission was granted.
     */
    public final void requestRequiredPermissions(int requestCode) {
        switch (requestCode) {
            case 23:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
                break;
            case 24:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
                break;
        }
    }


    /**
     * An empty grantResults, as when the request is interrupted, returns without a toast. A full
     * grant repeats the action onClick would have taken; any denial shows "Permission Denied".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        boolean cameraPermission;
        boolean audioPermission;
        boolean readExternalPermission;
        boolean writeExternalPermission;
        switch (requestCode) {
            case 23:
                if (grantResults.length <= 0) {
                    return;
                }
                // Indices 0 to 3 follow the CAMERA, RECORD_AUDIO, READ, WRITE order passed in
                // requestRequiredPermissions for code 23.
                cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                audioPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                readExternalPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                writeExternalPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;

                if (cameraPermission &&
                        audioPermission &&
                        readExternalPermission &&
                        writeExternalPermission) {
                    progressDialog.setProgress(0);

                    Intent recordIntent = new Intent();
                    recordIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(recordIntent, 2);
                }
                else {
                    Toast.makeText(MainActivity.this, "Permission Denied", Toast
                            .LENGTH_LONG).show();

                }
                break;
            case 24:
                if (grantResults.length <= 0) {
                    return;
                }
                // Index 0 is read storage and index 1 is write storage, as requested for code 24.
                readExternalPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                writeExternalPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (readExternalPermission && writeExternalPermission) {
                    Intent intent = new Intent(this, MyVideoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
                else {
                    Toast.makeText(MainActivity.this, "Permission Denied", Toast
                            .LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Tries the store app through the market scheme first. ActivityNotFoundException means no app
     * handles that scheme, so the same listing opens as a web URL instead.
     */
    public void openRatingPage() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }


    /**
     * Acts only on a successful capture (request code 2). A null data intent or a runtime failure
     * while resolving the path reaches the outer catches, which only log it. Failures after that
     * point, while building the output path, reading the duration or starting the command, show a
     * Video Error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    try {
                        inputPath = getFilePathFromUri(data.getData());
                        try {
                            // The millisecond timestamp makes each name distinct, in the form
                            // VID_<millis>.mp4 inside the Video directory.
                            outputPath = getOrCreateDir(getExternalDir("SlowMotion"), "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";
                            duration = VideoMetadata.getDurationMs(this, Uri.parse(inputPath));

                            // Seconds with the fraction kept, so 12345 becomes -t 12.345.
                            double d = duration / 1000.0;
                            // Re-encodes from second 0 for d seconds, and -y overwrites any
                            // existing output. scale=480:-2 sets the width to 480 with an even
                            // height that keeps the aspect ratio. Video is mpeg4 at 2097152
                            // bits/s; audio is 48000 bits/s, two channels, 22050 Hz.
                            String[] cmd = new String[]{"-ss", "0", "-y", "-i", inputPath, "-t", "" + d, "-filter:v", "scale=480:-2", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", outputPath};
                            if (cmd.length != 0) {
                                // The dialog is shown before execute so the percentages written by
                                // onProgress have somewhere to appear.
                                progressDialog.show();
                                runFfmpegCommand(cmd);
                            } else {
                                Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Video Error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        Toast.makeText(this, "Video Error", Toast.LENGTH_SHORT).show();
                    }
                    return;
            }
        }
    }

    /**
     * The listener keeps the command array; if FFmpeg is already running a command, this one is
     * not started and the exception is only logged.
     */
    public final void runFfmpegCommand(String[] command) {
        try {
            ffmpeg.execute(command, new FfmpegCommandListener(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "execFFmpegBinary: " + e);
        }
    }

    /**
     * Returns false only when opening a content URI throws; a null URI, or one that opens, returns
     * true. In that case loading continues through VideoLoader with a VideoLoadListener bound to
     * this activity and URI.
     */
    public final boolean processVideoUri(Uri videoUri) {
        if (videoUri != null) {
            // Check that a content URI can be opened before loading it
            processVideoUri((Uri) null);
            try {
                // Non-content schemes skip the probe and go straight to loading; a URI with no
                // scheme throws here, is caught, and returns false.
                if (videoUri.getScheme().equals("content")) {
                    getContentResolver().openInputStream(videoUri).close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            VideoLoader.loadSource(this, videoUri, new VideoLoadListener(this, videoUri));
        }

        return true;
    }

    /**
     * These static accessors read or write fields and call methods of the given activity;
     * setVideoUri returns the value it stored.
     */
    public static Uri getVideoUri(MainActivity activity) {
        return activity.videoUri;
    }

    public static Uri setVideoUri(MainActivity activity, Uri data) {
        return activity.videoUri = data;
    }

    public static String getInputPath(MainActivity activity) {
        return activity.inputPath;
    }

    public static boolean handleSelectedUri(MainActivity activity, Uri videoUri) {
        return activity.processVideoUri(videoUri);
    }

    public static void onDeviceNotSupported(MainActivity activity) {
        activity.showUnsupportedDialog();
    }

    public static ProgressDialog getProgressDialog(MainActivity activity) {
        return activity.progressDialog;
    }

    public static WeakReference getSelfRef(MainActivity activity) {
        return activity.selfRef;
    }

    public static String getOutputPath(MainActivity activity) {
        return activity.outputPath;
    }

    public static long getDuration(MainActivity activity) {
        return activity.duration;
    }

    public final String getFilePathFromUri(Uri src) {
        String sourcePath;
        if (src.toString().contains("content")) {
            try {
                String[] proj = {MediaStore.Video.Media.DATA};
                // managedQuery lets the activity manage the cursor's lifetime.
                Cursor cursor = managedQuery(src, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA);
                cursor.moveToFirst();
                sourcePath = cursor.getString(column_index);
            } catch (Exception exception) {
                sourcePath = null;
            }

        } else {
            sourcePath = src.toString();
        }
        return sourcePath;
    }

    /**
     * Bound to one command. Its callbacks read the activity's progressDialog, duration, inputPath
     * and outputPath fields directly, so those fields should stay unchanged until the command
     * ends.
     */
    class FfmpegCommandListener extends ExecuteBinaryResponseHandler {

        public final String[] command;

        public FfmpegCommandListener(final String[] command) {
            this.command = command;
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Finished command : ffmpeg " + command);
        }

        @Override
        public void onFailure(String message) {
            Log.e(TAG, "Failure command : ffmpeg " + message);
            progressDialog.dismiss();
            Toast.makeText(MainActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(String msg) {
            Log.e(TAG, "Progress command : ffmpeg " + msg);
            // FFmpeg status lines carry time=hh:mm:ss.xx, and lastIndexOf takes the latest one.
            // Adding 5 skips "time=", and the next 11 characters go to TimeParser; the result is
            // divided by duration and multiplied by 100 for the shown percent.
            if (msg.contains("time=")) {
                int position = msg.lastIndexOf("time=");
                progressDialog.setMessage("Please wait...".concat(String.valueOf((int) ((TimeParser.parseTime(msg.substring(position + 5, position + 16)) / duration) * 100)).concat("%             ")));
            }
        }

        /**
         * Deletes the input first, then returns before any UI work if the activity is gone.
         * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions check
         * isFinishing alone.
         */
        @Override
        public void onSuccess(String s) {
            deleteFile(getInputPath(MainActivity.this));
            final Activity activity = selfRef.get();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity == null ||
                        activity.isFinishing() ||
                        activity.isDestroyed()) {
                    return;
                }
            } else if (activity == null ||
                    activity.isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(0);
                progressDialog.dismiss();
            }
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            // Converts the output file to a content URI and hands it to processVideoUri to load
            // the encoded clip.
            Uri videoContentUri = BaseActivity.getVideoContentUri(getApplicationContext(), new File(getOutputPath(MainActivity.this)));
            MainActivity.handleSelectedUri(MainActivity.this, videoContentUri);
        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + command);

        }

    }


    /**
     * An exception from building or starting the chooser is caught and ignored.
     */
    public void shareApp() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String shareBody = "slow down and speed up videos . https://play.google.com/store/apps/details?id=" + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share App");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sendIntent, "Share via"));

        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
