/*
 * Base for the Robolectric tests: each test gets a MediaStore provider and a fake player, launch
 * walks the real splash-to-MainActivity hand-off, and helpers create real videos with the ffmpeg
 * command-line tools while registering their metadata with the shadow retriever. idleUntil is how
 * tests wait for work done off the main thread, such as saving.
 */
package com.videoeditor.slowfastmotion;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.android.providers.media.MediaProvider;
import com.example.slowotion.activity.ActivitySplash;
import com.example.slowotion.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared set-up: the stubs/ MediaStore, media the shadows know, and waiting for ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void registerHost() {
        // Registers MediaProvider under the "media" authority so MediaStore queries resolve on the
        // host.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Every player source reports a 2000 ms duration and prepares with no delay; a subclass
        // may replace this in its own @Before, which JUnit runs after this one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Opens the app as the launcher does: ActivitySplash, then the MainActivity that it starts. */
    public static MainActivity launch() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash hands off once its ad callback, delivered on the main looper, has run, so the
        // looper is driven until it finishes.
        idleUntil(splash::isFinishing);
        // Building from the started intent keeps its extras and flags as the app set them.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds, while background work (ffmpeg) goes on. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives background threads time to progress between looper drains.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more drain runs tasks posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes a small test video with Debian's ffmpeg and tells the metadata shadow about it. */
    public static File makeVideo(File file, double seconds, boolean sound) throws Exception {
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=10:duration=" + seconds));
        // -shortest trims the output to the shorter of the video and sine inputs.
        if (sound) cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:a", "aac"));
        cmd.addAll(Arrays.asList("-c:v", "mpeg4", "-shortest", file.getPath()));
        run(cmd);
        // Duration in ms from seconds, e.g. 3 gives 3000; the shadow retriever reports only what
        // is registered.
        describe(file.getPath(), (long) (seconds * 1000), 320, 240);
        return file;
    }

    /** Registers what MediaMetadataRetriever reports for a path (the host has no real decoder). */
    public static void describe(String path, long durationMs, int width, int height) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    /** The duration in ms and the stream kinds of a media file, read with ffprobe. */
    public static String probe(File file) throws Exception {
        // csv=p=0 prints bare values: one line for the duration and one codec type, such as video
        // or audio, per stream.
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type",
                "-of", "csv=p=0", file.getPath()));
    }

    public static String run(List<String> cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Merged stderr is read fully before waitFor, so a chatty process can't block on a full
        // pipe, and its errors appear in the failure message.
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) throw new AssertionError(cmd + " failed: " + out);
        return out;
    }
}
