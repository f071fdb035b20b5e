/*
 * Robolectric tests of VideoSpeedOldActivity that end in real media files. speed() opens the
 * screen on a MediaStore uri. save() clicks a speed button and Save, then follows the
 * VideoEditorActivity intent to the output named by VideoPath. streamSeconds() measures one stream
 * of that file with ffprobe. The speed commands run through the FFmpeg stub, which calls the
 * system's ffmpeg.
 */
package com.videoeditor.slowfastmotion;

import static com.videoeditor.slowfastmotion.TrimTest.file;
import static com.videoeditor.slowfastmotion.TrimTest.next;
import static com.videoeditor.slowfastmotion.TrimTest.seconds;
import static com.videoeditor.slowfastmotion.TrimTest.workingCopy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.example.slowotion.activity.VideoEditorActivity;
import com.example.slowotion.activity.VideoSpeedOldActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Speed: the nine buttons, Save through ffmpeg (and its silent-track retry), Back. */
public class SpeedTest extends AppTest {
    /** Opens the speed screen on the video as the trimmer does, after the launcher's MainActivity. */
    static VideoSpeedOldActivity speed(Uri uri) {
        launch();
        return Robolectric.buildActivity(VideoSpeedOldActivity.class, new Intent().setData(uri)).setup().get();
    }

    /** Clicks the button and Save, and returns the file the editor opens on. */
    static File save(VideoSpeedOldActivity activity, int button) {
        activity.findViewById(button).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        // next() waits for the started screen, then asserts its class and that this screen is
        // finishing.
        return new File(next(activity, VideoEditorActivity.class).getStringExtra("VideoPath"));
    }

    /** The length in seconds of a file's video (v) or audio (a) stream, read with ffprobe. */
    static double streamSeconds(File file, String stream) throws Exception {
        // -of csv=p=0 prints the bare number; a file with no stream of that kind gives empty
        // output and several streams give several lines, and parseDouble throws on both.
        return Double.parseDouble(run(Arrays.asList("ffprobe", "-v", "error", "-select_streams", stream,
                "-show_entries", "stream=duration", "-of", "csv=p=0", file.getPath())).trim());
    }

    @Test
    public void eachButtonHighlightsItselfAndSaveWritesItsSpeed() throws Exception {
        int[] buttons = {R.id.btnmin16, R.id.btnmin8, R.id.btnmin4, R.id.btnmin2, R.id.btn0, R.id.btnplus2,
                R.id.btnplus4, R.id.btnplus8, R.id.btnplus16};
        int[] selected = {R.drawable.cmin16x, R.drawable.cmin8x, R.drawable.cmin4x, R.drawable.cmin2x, R.drawable.cequ0,
                R.drawable.cplus2x, R.drawable.cplus4x, R.drawable.cplus8x, R.drawable.cplus16x};
        int[] plain = {R.drawable.min16x, R.drawable.min8x, R.drawable.min4x, R.drawable.min2x, R.drawable.equ0,
                R.drawable.plus2x, R.drawable.plus4x, R.drawable.plus8x, R.drawable.plus16x};
        // Index i pairs the button, its highlighted and plain drawables, its playback speed and
        // its expected length, so all five arrays keep one order; for example, btnmin16 gives
        // speed 0.1 and 16 s of sound.
        float[] speeds = {0.1f, 0.25f, 0.5f, 0.75f, 1f, 1.5f, 2f, 2.5f, 3f};
        // The lengths each speed gives the 1 s clip's sound; a slowed picture keeps pace with it (a
        // sped-up one, at the clip's 10 frames a second, is a frame or two longer).
        double[] lengths = {16, 8, 4, 2, 1, 0.5, 0.25, 0.125, 0.0625};
        for (int i = 0; i < 9; i++) {
            // a saved speed deletes the working copy, as the trimmer's result is no longer needed
            Uri uri = workingCopy(1, true, 320, 240);
            VideoSpeedOldActivity activity = speed(uri);
            activity.findViewById(buttons[i]).performClick();
            assertEquals(speeds[i], VideoSpeedOldActivity.getPlaybackSpeed(activity), 0.001);
            for (int j = 0; j < 9; j++) {
                ImageView button = activity.findViewById(buttons[j]);
                // The message "i,j" names the clicked and the inspected button; only the clicked
                // one may show its highlighted drawable.
                assertEquals(i + "," + j, i == j ? selected[j] : plain[j],
                        shadowOf(button.getDrawable()).getCreatedFromResId());
            }
            File out = save(activity, buttons[i]);
            // Index 4 is btn0, speed 1: the editor opens the working copy itself without encoding,
            // and every other speed shows a progress message such as "Please wait...42%".
            if (i == 4) {
                assertEquals(file(uri), out);
            } else {
                assertTrue(shadowOf(VideoSpeedOldActivity.getProgressDialog(activity)).getMessage().toString()
                        .matches("Please wait\\.\\.\\.\\d+%"));
            }
            // The tolerance is 0.04 s plus 1% of the expected length: 0.2 s for 16 s, about 0.041
            // s for 0.0625 s.
            assertEquals(i + ": " + out, lengths[i], streamSeconds(out, "a"), 0.04 + lengths[i] / 100);
            // Only slowed clips (i < 4) have their picture length checked; 0.2 s is two frames at
            // 10 frames a second.
            if (i < 4) assertEquals(i + ": " + out, lengths[i], streamSeconds(out, "v"), 0.2);
        }
    }

    @Test
    public void aSilentVideoGetsTheMuteTrackAndTheSecondCommandKeepsItsLength() throws Exception {
        // The source goes to the trimmer's working path: a 2 s, 320x240 test pattern at 10 frames
        // a second with no audio stream.
        File source = TrimTest.workingFile();
        source.getParentFile().mkdirs();
        run(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=2",
                "-c:v", "mpeg4", source.getPath()));
        // The picture length is measured rather than taken as 2 s, so the 8x check rests on what
        // ffmpeg actually wrote; a 2 s source must come out at 16 s, within 0.2 s.
        double length = streamSeconds(source, "v");
        VideoSpeedOldActivity activity = speed(TrimTest.register(source, 2, 320, 240));
        File out = save(activity, R.id.btnmin8);
        // The mute track is left in the app's external files dir, and the output then has an audio
        // stream; probe's text is the failure message.
        assertTrue(new File(activity.getExternalFilesDir(null), "muteAudio.m4a").exists());
        assertTrue(probe(out), probe(out).contains("audio"));
        assertEquals(8 * length, streamSeconds(out, "v"), 0.2);
        // The whole file's length must match its picture, so the added sound neither lengthens nor
        // shortens it.
        assertEquals(streamSeconds(out, "v"), seconds(out), 0.2);
    }

    @Test
    public void backAfterTheScreenIsRecreatedDeletesTheWorkingCopy() throws Exception {
        Uri uri = workingCopy(1, true, 320, 240);
        // Resolved through MediaStore before the screen opens, so its existence can be checked
        // after Back.
        File source = file(uri);
        launch();
        // the system recreates the screen (a rotation, say), which keeps its state
        VideoSpeedOldActivity activity = Robolectric.buildActivity(VideoSpeedOldActivity.class, new Intent().setData(uri))
                .setup().recreate().get();
        // Back on the rebuilt instance still deletes the working copy, so the screen's knowledge
        // of that file survives recreation.
        activity.findViewById(R.id.btnBack).performClick();
        assertFalse(source.exists());
        assertTrue(activity.isFinishing());
    }
}
