/*
 * Drives MainActivity through Robolectric: the record button with and without the four
 * permissions, the camera result that becomes a re-encoded copy opening the trimmer, the failures
 * when ffmpeg can't read the input or isn't there, and the rate and share buttons. cameraResult
 * fakes what a camera app hands back by inserting a MediaStore row and returning its URI.
 * Robolectric queues a startActivityForResult intent both for getNextStartedActivityForResult and
 * for getNextStartedActivity. Each camera launch is therefore read from one queue and drained from
 * the other before the next started screen is checked. Background work is awaited with idleUntil
 * rather than a fixed sleep.
 */
package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.slowotion.activity.MainActivity;
import com.example.slowotion.activity.VideoTrimmerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity: recording, rating and sharing the app, and their branches. */
public class MainScreenTest extends AppTest {
    /**
     * Order matters: onRequestPermissionsResult receives this array alongside the result codes,
     * index for index.
     */
    static final String[] RECORD = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** A camera result: a video registered in MediaStore, as the camera app leaves it. */
    static Intent cameraResult(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The returned intent carries only the inserted row's content URI as data, so the activity
        // has to resolve the video through MediaStore.
        return new Intent().setData(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
    }

    @Test
    public void recordReencodesTheCameraVideoAndOpensTheTrimmer() throws Exception {
        // With all four permissions granted up front, the click goes straight to the camera
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD);
        MainActivity main = launch();
        main.findViewById(R.id.btnRecordVideo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        assertEquals(2, camera.requestCode);
        // Drops the same camera intent from the plain started-activity queue, so the next read
        // there is the trimmer.
        shadowOf(main).getNextStartedActivity();

        File recorded = new File(Environment.getExternalStorageDirectory(), "DCIM/cam.mp4");
        // receiveResult hands the 2.5 s video to onActivityResult. The re-encode then runs in the
        // background, hence the wait that follows.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, cameraResult(makeVideo(recorded, 2.5, true)));
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent trimmer = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trimmer.getComponent().getClassName());
        String out;
        // The trimmer gets a MediaStore URI, so the output path is read back from its _data
        // column.
        try (Cursor c = main.getContentResolver().query(trimmer.getData(), new String[]{"_data"}, null, null, null)) {
            c.moveToFirst();
            out = c.getString(0);
        }
        assertTrue(out, out.matches(Environment.getExternalStorageDirectory() + "/SlowMotion/Video/VID_\\d+\\.mp4"));
        // the fraction of a second is kept, not cut to whole seconds, and the percentage reaches 100
        assertEquals("video\naudio\n2.500000\n", probe(new File(out)));
        // 480 is the width the re-encoded video is expected to have.
        assertEquals("480\n", run(Arrays.asList("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=width", "-of", "csv=p=0", out)));
        // The dialog's last message shows that progress reached 100% before the dialog was
        // dismissed.
        assertTrue(shadowOf(main.progressDialog).getMessage().toString().matches("Please wait\\.\\.\\.100%\\s*"));
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void recordPermissionsAndFfmpegFailures() throws Exception {
        MainActivity main = launch();
        // Without permissions a click asks for all four; a denial only toasts.
        main.findViewById(R.id.btnRecordVideo).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // 23 is the permission request code; 2, seen below, is the camera's.
        assertEquals(23, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);
        // Clears anything the click queued, so the null check after the denial sees only what the
        // denial started.
        shadowOf(main).getNextStartedActivity();
        // Zero is PERMISSION_GRANTED, so this is three grants and one denial: a single denial is
        // enough to refuse.
        int[] results = {0, 0, 0, PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(23, RECORD, results);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Granted in the dialog: the camera opens.
        main.onRequestPermissionsResult(23, RECORD, new int[4]);
        assertEquals(2, shadowOf(main).getNextStartedActivityForResult().requestCode);
        shadowOf(main).getNextStartedActivity();

        // A camera file ffmpeg can't read: the dialog closes with "Failed to save Video".
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/broken.mp4");
        broken.getParentFile().mkdirs();
        // Three arbitrary bytes make a file that ffmpeg cannot parse as video.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        main.onActivityResult(2, Activity.RESULT_OK, cameraResult(broken));
        // The dialog is already up when onActivityResult returns, before the background work
        // finishes.
        assertTrue(main.progressDialog.isShowing());
        idleUntil(() -> !main.progressDialog.isShowing());
        assertEquals("Failed to save Video", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // No ffmpeg on the device: "devise not supported", whose Cancel closes the screen.
        System.setProperty("ffmpeg.path", "/nonexistent");
        try {
            MainActivity unsupported = launch();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("devise not supported", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the work posted by the click run before isFinishing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(unsupported.isFinishing());
        } finally {
            System.clearProperty("ffmpeg.path");
        }
    }

    @Test
    public void rateOpensTheStoreOrTheWebPageAndShareSendsText() {
        MainActivity main = launch();
        main.findViewById(R.id.btnRate).performClick();
        // Activity checking is off here, so Robolectric records any intent and the first tap shows
        // the market URI.
        assertEquals("market://details?id=com.videoeditor.slowfastmotion",
                shadowOf(main).getNextStartedActivity().getData().toString());

        // No store app: only a browser resolves.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // checkActivities(true) makes startActivity throw when nothing resolves. The market intent
        // then fails, and only the http fallback, matched by the browser's filter, gets through.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.btnRate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.videoeditor.slowfastmotion",
                shadowOf(main).getNextStartedActivity().getData().toString());
        // Switched back off so the share chooser below is recorded without needing a matching
        // activity.
        shadowOf(app).checkActivities(false);

        main.findViewById(R.id.btnshare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("slow down and speed up videos . https://play.google.com/store/apps/details?id=com.videoeditor.slowfastmotion",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
