/*
 * Drives the My creations screen through the real launch path over files placed in external
 * storage's SlowMotion/Video folder, checking the listed items and their order, the share intent,
 * delete confirmation, playback in GIFplayer and opening a subfolder. Further cases cover the
 * storage permission being refused and then granted, a cancelled delete, and ad loads that fail
 * with no fill.
 */
package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.editor.adapter.GIFplayer;

import com.example.slowotion.activity.MainActivity;
import com.example.slowotion.activity.SlowVideocrationactivity;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** My creations lists SlowMotion/Video, opens folders, shares, deletes and plays, and shows the ads there. */
public class CreationsTest extends AppTest {
    /**
     * Names with a dot become empty files and all others become directories; the time is given in
     * seconds so the listing order can be set exactly.
     */
    private static File file(File dir, String name, long seconds) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        if (name.contains(".")) f.createNewFile(); else f.mkdir();
        f.setLastModified(seconds * 1000);
        return f;
    }

    private static List<String> paths(SlowVideocrationactivity screen) {
        List<String> paths = new ArrayList<>();
        screen.items.forEach(item -> paths.add(item.path));
        return paths;
    }

    private static View cell(SlowVideocrationactivity screen, int position) {
        // Builds a fresh row view from the adapter rather than reading a laid-out child, so its
        // buttons act on the adapter's current data.
        return screen.gridView.getAdapter().getView(position, null, screen.gridView);
    }

    /** Opens My creations from the launcher's MainActivity, as its button does. */
    private static SlowVideocrationactivity open() {
        MainActivity main = launch();
        main.findViewById(R.id.btncreationvideo).performClick();
        return Robolectric.buildActivity(SlowVideocrationactivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myCreationsListsOpensFoldersSharesDeletesAndPlays() throws Exception {
        ShareTest.forgetFileProviderRoots();
        // Granting before opening lets the screen list files at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video");
        File old = file(dir, "old.mp4", 1000);
        File inner = file(new File(dir, "folder"), "inner.mp4", 2500);
        // inner is created before folder's time is set, since adding an entry to a directory
        // updates its modification time.
        File folder = file(dir, "folder", 2000);
        File newest = file(dir, "new.mp4", 3000);
        file(dir, "notes.txt", 4000);

        SlowVideocrationactivity screen = open();
        // Newest first by modification time (3000, 2000, 1000); notes.txt, though newest, isn't
        // listed, and inner.mp4 stays inside its folder.
        assertEquals(List.of(newest.getPath(), folder.getPath(), old.getPath()), paths(screen));

        cell(screen, 0).findViewById(R.id.share_video_creation).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Shared as a content Uri under the app's authority and slowmotion_video root, not as a
        // file path.
        assertEquals("content://com.videoeditor.slowfastmotion/slowmotion_video/new.mp4", uri.toString());

        // Row 2 is old.mp4; the confirm button in the dialog deletes both the file and the row.
        cell(screen, 2).findViewById(R.id.delete_video_ceation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_gif).performClick();
        assertFalse(old.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, screen.gridView.getAdapter().getCount());

        cell(screen, 0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(newest.getPath(), play.getStringExtra("SELECTED_PATH"));
        GIFplayer player = Robolectric.buildActivity(GIFplayer.class, play).setup().get();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(newest.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Row 1 is the folder; tapping it reloads the list with that folder's contents.
        screen.gridView.performItemClick(cell(screen, 1), 1, 1);
        assertEquals(List.of(inner.getPath()), paths(screen));
    }

    @Test
    public void deniedPermissionCancelledDeleteAndMissingFolder() throws Exception {
        SlowVideocrationactivity screen = open();
        // Without the permission nothing is loaded and request 23 is made.
        assertNull(screen.items);
        assertEquals(23, shadowOf(screen).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED: the screen shows a toast and dismisses its progress dialog.
        screen.onRequestPermissionsResult(23, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {-1});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        assertFalse(SlowVideocrationactivity.progressDialog.isShowing());

        // 0 is PERMISSION_GRANTED; the folder doesn't exist yet, so the list is empty.
        screen.onRequestPermissionsResult(23, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {0});
        assertEquals(0, screen.gridView.getAdapter().getCount());

        File video = file(new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video"), "a.mp4", 1000);
        // Loads the folder directly, since the permission flow has already run.
        screen.loadVideos(video.getParent());
        cell(screen, 0).findViewById(R.id.delete_video_ceation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The no button closes the dialog and keeps both the file and its row.
        dialog.findViewById(R.id.btn_no_delete_gif).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(video.exists());
        assertEquals(1, screen.gridView.getAdapter().getCount());
    }

    @Test
    public void adsAnswerNoFillAndLeaveTheSlotEmpty() {
        MainActivity main = launch();
        // Held to check that opening the screen replaced MainActivity.adHelper's interstitial.
        InterstitialAd first = MainActivity.adHelper.interstitialAd;
        main.findViewById(R.id.btncreationvideo).performClick();
        SlowVideocrationactivity screen = Robolectric.buildActivity(SlowVideocrationactivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs the pending ad callbacks; each load here reports No fill.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, MainActivity.adHelper.interstitialAd);
        assertEquals(View.VISIBLE, screen.adsLayout.getVisibility());
        // The slot stays visible but empty after its native ad fails.
        assertEquals(0, screen.adsLayout.getChildCount());
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("Adsdata").forEach(log -> logs.add(log.msg));
        // Two interstitial failures around one native ad error, logged in this order under
        // Adsdata.
        assertEquals(List.of("Interstitial ad failed to load: No fill", "onError: No fill",
                "Interstitial ad failed to load: No fill"), logs);
    }
}
