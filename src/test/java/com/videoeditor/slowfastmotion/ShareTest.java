/*
 * Robolectric tests of ShareVideoActivity's buttons: share, save a copy, the five social apps,
 * back and home. open() clears FileProvider's cached roots, writes a 3000-byte file to
 * SlowMotion/Video/in.mp4 under external storage and starts the screen with that path as the
 * VideoPath extra, so each test must call it first. Results are read back three ways. target()
 * takes the next started intent and renders where it goes and what it carries, snackbar() reads
 * the message after two seconds of main-looper time, and the folder's file count shows whether a
 * copy was written. install() registers a package so that a social button finds its app.
 */
package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.example.slowotion.activity.MainActivity;
import com.example.slowotion.activity.ShareVideoActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** ShareVideoActivity shares the video, saves one copy, goes home or back. */
public class ShareTest extends AppTest {
    /**
     * Index-aligned with the package names in the last test, which pairs SOCIAL[i] with apps[i];
     * reordering one array without the other breaks that test.
     */
    private static final int[] SOCIAL = {R.id.btnShareTwitter, R.id.btnShareFacebook, R.id.btnShareMessanger,
            R.id.btnShareInstagram, R.id.btnShareWhatsApp};

    /**
     * Set by open(); the saved copy lands in this file's folder, so the tests count that folder's
     * files to see whether a copy was written.
     */
    private File video;

    /** FileProvider caches the first test's storage roots in a static; each test has its own storage. */
    static void forgetFileProviderRoots() throws Exception {
        // The field is looked up by name, so if the support library renames it, every test fails
        // inside open() with NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private ShareVideoActivity open() throws Exception {
        // Cleared before the activity exists, so any content uri it builds uses this test's
        // storage root.
        forgetFileProviderRoots();
        launch();
        // The file name becomes the last segment of the shared uri, as in
        // .../slowmotion_video/in.mp4 in the assertions.
        video = new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video/in.mp4");
        video.getParentFile().mkdirs();
        // Ten digits repeated 300 times give 3000 bytes; the content is never played, only
        // compared byte for byte with the copy.
        Files.write(video.toPath(), "0123456789".repeat(300).getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareVideoActivity.class);
        return Robolectric.buildActivity(ShareVideoActivity.class, intent.putExtra("VideoPath", video.getPath()))
                .setup().get();
    }

    /** Where the next started intent goes (the chooser's inner intent) and what it carries. */
    private static String target(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started intents in order; with none left it returns null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String to = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getPackage();
        return to + " " + (intent.getData() != null ? intent.getData() : intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static String snackbar(Activity activity) {
        // Runs what falls due on the main looper within two seconds, so the snackbar is on screen
        // before its text view is looked up; if none is shown, findViewById gives null and getText
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private static void install(String pkg) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity class is pkg + ".Main", which is why an explicit intent to an installed app
        // renders as, say, "com.twitter.android.Main".
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(app);
        // Two filters are registered: MAIN with LAUNCHER, and SEND of video/mp4 with DEFAULT
        // (started implicit intents match only DEFAULT filters), so a lookup by either kind of
        // intent finds the package.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(app, launcher);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "video/mp4");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, send);
    }

    @Test
    public void sharesSavesOnceAndGoesHomeOrBack() throws Exception {
        ShareVideoActivity screen = open();
        screen.findViewById(R.id.btnShare).performClick();
        // Expected: a chooser whose inner intent names no component or package and streams the
        // FileProvider uri of in.mp4.
        assertEquals("null content://com.videoeditor.slowfastmotion/slowmotion_video/in.mp4", target(screen));

        screen.findViewById(R.id.btnShareDownlaod).performClick();
        // The save finishes later; two files in the folder means the original plus one copy.
        idleUntil(() -> video.getParentFile().list().length == 2);
        // The snackbar is read only once the progress dialog has closed.
        idleUntil(() -> !screen.progressDialog.isShowing());
        assertEquals("File Saved", snackbar(screen));
        // The loop also visits the original, which trivially matches itself and skips the
        // MediaStore check.
        for (File copy : video.getParentFile().listFiles()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
            if (copy.equals(video)) continue;
            // the gallery lists the copy among its videos
            try (Cursor row = screen.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"mime_type"}, "_data=?", new String[]{copy.getPath()}, null)) {
                // The row is matched by the copy's _data path; moveToFirst fails if the copy was
                // never inserted into MediaStore.
                assertTrue(row.moveToFirst());
                assertEquals("video/mp4", row.getString(0));
            }
        }
        // A second save of the same video is refused: the message changes and the folder still
        // holds two files.
        screen.findViewById(R.id.btnShareDownlaod).performClick();
        assertEquals("Video Already Saved", snackbar(screen));
        assertEquals(2, video.getParentFile().list().length);

        // Back finishes the screen, yet the same object still answers clicks, so Home is tested on
        // it afterwards.
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
        screen.findViewById(R.id.btnHome).performClick();
        // Home starts MainActivity explicitly and carries no data or stream, hence the " null"
        // suffix.
        assertEquals(MainActivity.class.getName() + " null", target(screen));
    }

    @Test
    public void aFailedCopySaysSoAndSaveCanBeTriedAgain() throws Exception {
        ShareVideoActivity screen = open();
        byte[] bytes = Files.readAllBytes(video.toPath());
        // With the source gone, the copy cannot be made.
        video.delete();
        screen.findViewById(R.id.btnShareDownlaod).performClick();
        idleUntil(() -> !screen.progressDialog.isShowing());
        assertEquals("Failed to save Video", snackbar(screen));

        // Restoring the bytes and saving again succeeds, so a failed save is not remembered as
        // already saved.
        Files.write(video.toPath(), bytes);
        screen.findViewById(R.id.btnShareDownlaod).performClick();
        // Two files: the restored original and the new copy.
        idleUntil(() -> video.getParentFile().list().length == 2);
        idleUntil(() -> !screen.progressDialog.isShowing());
        assertEquals("File Saved", snackbar(screen));
    }

    @Test
    public void eachAppGetsTheVideoWhenInstalledElseItsStorePage() throws Exception {
        ShareVideoActivity screen = open();
        // The leading space is the one target() puts between the destination and the uri.
        String uri = " content://com.videoeditor.slowfastmotion/slowmotion_video/in.mp4";
        String[] apps = {"com.twitter.android", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
                "com.whatsapp"};
        List<String> expected = new ArrayList<>();
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < SOCIAL.length; i++) {
            screen.findViewById(SOCIAL[i]).performClick();
            sent.add(target(screen));
            expected.add("null market://details?id=" + apps[i]);
        }
        // With only WhatsApp Business installed, the WhatsApp button sends the video to
        // com.whatsapp.w4b by package.
        install("com.whatsapp.w4b");
        screen.findViewById(R.id.btnShareWhatsApp).performClick();
        sent.add(target(screen));
        expected.add("com.whatsapp.w4b" + uri);
        // Apps are installed one at a time in SOCIAL order; by the WhatsApp turn, com.whatsapp.w4b
        // and com.whatsapp are both installed and com.whatsapp is expected.
        for (int i = 0; i < SOCIAL.length; i++) {
            install(apps[i]);
            screen.findViewById(SOCIAL[i]).performClick();
            sent.add(target(screen));
            // Only Twitter (i == 0) is reached by explicit component, so it renders the ".Main"
            // class; the others are addressed by package.
            expected.add(apps[i] + (i == 0 ? ".Main" : "") + uri);
        }
        // Comparing the whole lists at the end shows every wrong click in one failure message.
        assertEquals(expected, sent);
    }
}
