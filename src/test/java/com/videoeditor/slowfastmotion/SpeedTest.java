package com.videoeditor.slowfastmotion;

import static com.videoeditor.slowfastmotion.TrimTest.file;
import static com.videoeditor.slowfastmotion.TrimTest.next;
import static com.videoeditor.slowfastmotion.TrimTest.seconds;
import static com.videoeditor.slowfastmotion.TrimTest.workingCopy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import app.ads.AdManager;

import com.example.slowotion.activity.MainActivity;
import com.example.slowotion.activity.VideoEditorActivity;
import com.example.slowotion.activity.VideoSpeedOldActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import net.protyposis.android.mediaplayer.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Speed: the nine buttons, Save through ffmpeg (and its silent-track retry), Back. */
public class SpeedTest extends AppTest {
    static VideoSpeedOldActivity speed(Uri uri) {
        MainActivity.adHelper = new AdManager(Robolectric.buildActivity(Activity.class).setup().get());
        MainActivity.adHelper.init();
        return Robolectric.buildActivity(VideoSpeedOldActivity.class, new Intent().setData(uri)).setup().get();
    }

    /** Clicks the button and Save, and returns the file the editor opens on. */
    static File save(VideoSpeedOldActivity activity, int button) {
        activity.findViewById(button).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        return new File(next(activity, VideoEditorActivity.class).getStringExtra("VideoPath"));
    }

    @Test
    public void saveAtMinus2xWritesADoubleLengthVideoAndOpensTheEditor() throws Exception {
        VideoSpeedOldActivity activity = speed(workingCopy(1.5, true, 320, 240));
        File out = save(activity, R.id.btnmin2);
        assertTrue(shadowOf(VideoSpeedOldActivity.getProgressDialog(activity)).getMessage().toString()
                .matches("Please wait\\.\\.\\.\\d+%"));
        assertEquals(3, seconds(out), 0.2);
    }

    @Test
    public void eachButtonSetsThePreviewSpeedAndHighlightsItself() throws Exception {
        VideoSpeedOldActivity activity = speed(workingCopy(1, true, 320, 240));
        int[] buttons = {R.id.btnmin16, R.id.btnmin8, R.id.btnmin4, R.id.btnmin2, R.id.btn0, R.id.btnplus2,
                R.id.btnplus4, R.id.btnplus8, R.id.btnplus16};
        int[] selected = {R.drawable.cmin16x, R.drawable.cmin8x, R.drawable.cmin4x, R.drawable.cmin2x, R.drawable.cequ0,
                R.drawable.cplus2x, R.drawable.cplus4x, R.drawable.cplus8x, R.drawable.cplus16x};
        int[] plain = {R.drawable.min16x, R.drawable.min8x, R.drawable.min4x, R.drawable.min2x, R.drawable.equ0,
                R.drawable.plus2x, R.drawable.plus4x, R.drawable.plus8x, R.drawable.plus16x};
        float[] speeds = {0.1f, 0.25f, 0.5f, 0.75f, 1f, 1.5f, 2f, 2.5f, 3f};
        VideoView preview = activity.findViewById(R.id.vv);
        for (int i = 0; i < 9; i++) {
            activity.findViewById(buttons[i]).performClick();
            // The 2 s preview ends and starts again at the chosen speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(speeds[i], preview.getPlaybackSpeed(), 0.001);
            for (int j = 0; j < 9; j++) {
                ImageView button = activity.findViewById(buttons[j]);
                assertEquals(i + "," + j, i == j ? selected[j] : plain[j],
                        shadowOf(button.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void normalSpeedKeepsTheFileAndFasterSpeedsShortenEvenAShortClip() throws Exception {
        Uri uri = workingCopy(1, true, 320, 240);
        assertEquals(file(uri), save(speed(uri), R.id.btn0));

        // Under a second long: cut to nothing if -t loses the fraction. A quarter, give or take
        // the 10 fps frames.
        double length = seconds(save(speed(uri), R.id.btnplus4));
        assertTrue("" + length, length > 0.2 && length < 0.6);
    }

    @Test
    public void aSilentVideoGetsTheMuteTrackAndTheSecondCommandSucceeds() throws Exception {
        // mp4parser 1.1.22 writes edit lists in the gcd of the track timescales but the header in their
        // lcm: ffmpeg then reads empty streams unless the video shares the mute track's 22050.
        File source = TrimTest.workingFile();
        source.getParentFile().mkdirs();
        run(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=2",
                "-c:v", "mpeg4", "-video_track_timescale", "22050", source.getPath()));
        VideoSpeedOldActivity activity = speed(TrimTest.register(source, 2, 320, 240));
        File out = save(activity, R.id.btnmin2);
        assertTrue(new File(activity.getExternalFilesDir(null), "muteAudio.m4a").exists());
        assertTrue(probe(out), probe(out).contains("audio"));
    }

    @Test
    public void backDeletesTheWorkingCopy() throws Exception {
        Uri uri = workingCopy(1, true, 320, 240);
        File source = file(uri);
        VideoSpeedOldActivity activity = speed(uri);
        activity.findViewById(R.id.btnBack).performClick();
        assertFalse(source.exists());
        assertTrue(activity.isFinishing());
    }
}
