/*
 * Tests VideoTrimmerActivity and holds helpers that SpeedTest reuses. workingCopy() makes a clip
 * at defaultVideo.mp4 in the app's files dir and registers it in MediaStore, and trimmer() opens
 * the screen on its uri. The tests work the static trimmerView, then next() follows the
 * VideoSpeedOldActivity intent and file() turns its uri back into a path for ffprobe.
 */
package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import app.video.editor.util.RangeSeekBar;

import com.example.slowotion.activity.VideoSpeedOldActivity;
import com.example.slowotion.activity.VideoTrimmerActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Trim: the range chosen on K4LVideoTrimmerNew is cut by ffmpeg, then the speed screen opens. */
public class TrimTest extends AppTest {
    /** A video of the given length as the app's working copy, registered; its uri. */
    static Uri workingCopy(double seconds, boolean sound, int width, int height) throws Exception {
        // Every call writes the same path, so a new clip replaces the last one; width and height
        // go only to the described metadata, not to makeVideo, so the screen sees the size given
        // here whatever the file holds.
        return register(makeVideo(workingFile(), seconds, sound), seconds, width, height);
    }

    static File workingFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "defaultVideo.mp4");
    }

    /** Registers the file in MediaStore as the pickers do; the metadata shadow learns its path and uri. */
    static Uri register(File file, double seconds, int width, int height) {
        // Lengths are in milliseconds, truncated by the cast (1.5 s gives 1500); the uri is
        // described only after the insert, because it does not exist until then.
        describe(file.getPath(), (long) (seconds * 1000), width, height);
        ContentValues values = new ContentValues();
        // Only _data is set here; the MediaProvider stub adds date_added and leaves the other
        // columns null.
        values.put("_data", file.getPath());
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        describe(uri.toString(), (long) (seconds * 1000), width, height);
        return uri;
    }

    /** The file behind a MediaStore uri. */
    static File file(Uri uri) {
        // A null projection returns every column; an id with no row leaves the cursor before the
        // first row, and getString throws.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(c.getColumnIndexOrThrow("_data")));
        }
    }

    /** The length in seconds that ffprobe reads. */
    static double seconds(File file) throws Exception {
        // Only the last line of probe's output is parsed as the length.
        String[] lines = probe(file).trim().split("\n");
        return Double.parseDouble(lines[lines.length - 1]);
    }

    /** Opens the trimmer on the video as the pickers do, after the launcher's MainActivity. */
    static VideoTrimmerActivity trimmer(Uri uri) {
        launch();
        return Robolectric.buildActivity(VideoTrimmerActivity.class, new Intent().setData(uri)).setup().get();
    }

    /** Waits for the screen the activity starts and returns its intent. */
    static Intent next(android.app.Activity activity, Class<?> screen) {
        // peek leaves the intent queued, so the get on the next line returns the same intent; the
        // wait covers saves that finish later.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen must finish itself once it starts the next one.
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void saveCutsTheChosenRangeAndOpensTheSpeedScreenOnIt() throws Exception {
        Uri uri = workingCopy(4, true, 320, 240);
        VideoTrimmerActivity activity = trimmer(uri);
        // Drag the left thumb a quarter of the way along, as a finger would.
        RangeSeekBar bar = VideoTrimmerActivity.trimmerView.rangeSeekBar;
        // r is 8 dp in pixels; the touch starts r in from the left edge and moves a quarter of the
        // width that remains between two such margins.
        float r = 8 * bar.getResources().getDisplayMetrics().density;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, r + (bar.getWidth() - 2 * r) / 4, 1, 0));
        // A quarter of the 4 s clip is 1000 ms; ±30 ms allows for pixel rounding.
        assertEquals(1000, bar.getLeftProgress(), 30);
        VideoTrimmerActivity.trimmerView.saveButton.performClick();

        File out = file(next(activity, VideoSpeedOldActivity.class).getData());
        // The cut lands in the external files dir, named TRIM_ followed by digits.
        assertEquals(activity.getExternalFilesDir(null), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("TRIM_\\d+\\.mp4"));
        // The output follows the range the bar ended with: for example, right 4000 ms and left
        // 1000 ms give 3 s, within 0.15 s.
        assertEquals((bar.getRightProgress() - bar.getLeftProgress()) / 1000.0, seconds(out), 0.15);
    }

    @Test
    public void saveOnTheWholeVideoOpensTheOriginalOrScalesALargeOne() throws Exception {
        Uri small = workingCopy(1, true, 320, 240);
        VideoTrimmerActivity activity = trimmer(small);
        VideoTrimmerActivity.trimmerView.saveButton.performClick();
        // An untouched range on a small clip is not re-encoded, so the speed screen gets the same
        // uri.
        assertEquals(small, next(activity, VideoSpeedOldActivity.class).getData());

        // Wider than 720 and taller than 1079: re-encoded 480 wide.
        activity = trimmer(workingCopy(1, true, 1080, 1920));
        VideoTrimmerActivity.trimmerView.saveButton.performClick();
        File out = file(next(activity, VideoSpeedOldActivity.class).getData());
        assertTrue(out.getName(), out.getName().matches("TRIM_\\d+\\.mp4"));
        assertEquals("480", run(Arrays.asList("ffprobe", "-v", "error", "-select_streams", "v",
                "-show_entries", "stream=width", "-of", "csv=p=0", out.getPath())).trim());
    }

    @Test
    public void cancelDeletesTheWorkingCopyAndGoesBack() throws Exception {
        Uri uri = workingCopy(1, true, 320, 240);
        VideoTrimmerActivity activity = trimmer(uri);
        VideoTrimmerActivity.trimmerView.cancelButton.performClick();
        // file(uri) still resolves after the deletion because only the file goes, not its
        // MediaStore row.
        assertFalse(file(uri).exists());
        assertTrue(activity.isFinishing());
        // Nothing is started; the screen just finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
