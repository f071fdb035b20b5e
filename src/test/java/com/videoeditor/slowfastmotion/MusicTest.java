/*
 * Exercises the music screen end to end. Audio rows are written into the MediaStore, optionally
 * with a real 3 s mp3 made by ffmpeg. The editor's add-music button starts AddMusicActivity, and
 * tapping the first listed track opens a dialog that plays it. One test cuts the track with the
 * range bar and merges it into a real video, then checks the files and screens that follow. The
 * other checks which rows are listed, the play and pause toggle, and the two ways of leaving
 * without music.
 */
package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import app.editor.listeners.BaseActivity;
import app.video.editor.util.RangeSeekBar;

import com.example.slowotion.activity.AddMusicActivity;
import com.example.slowotion.activity.VideoEditorActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowToast;

/** AddMusicActivity lists the device's audio, plays a track and merges it into the video. */
public class MusicTest extends AppTest {

    /** The device's player reports the 3 s length of the tracks made here. */
    @Before
    public void threeSecondTracks() {
        // MediaInfo is a 3000 ms duration and a 0 ms preparation delay, returned for every data
        // source a player is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Registers an audio row in the stubs/ MediaStore; a real 3 s mp3 is made when asked. */
    static void addAudio(String name, long duration, boolean make) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Files go under the app's external files directory; with make false, the row points at a
        // file that never exists.
        File file = new File(app.getExternalFilesDir(null), name);
        if (make) {
            // ffmpeg's lavfi sine source gives a 3 s tone, encoded as mp3 by libmp3lame.
            run(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3",
                    "-c:a", "libmp3lame", file.getPath()));
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        // DURATION comes from the argument, not from the file, so a row can claim 0 ms for a
        // playable file.
        row.put(MediaStore.Audio.Media.DURATION, duration);
        row.put(MediaStore.Audio.Media.TITLE, name);
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.ALBUM, "Tones");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Opens the music screen from an editor, as the app does, and taps the first track. */
    static AddMusicActivity openTrack(VideoEditorActivity editor) {
        // as on a device, a player called in a wrong state (onResume starts the unset one) goes to its error state
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        editor.findViewById(R.id.btnAddMusicopen).performClick();
        // The screen is built from the exact intent the editor started, so that intent's extras
        // reach it.
        AddMusicActivity music = Robolectric.buildActivity(AddMusicActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // Idling lets the list load and the recycler bind its rows before the first one is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        music.audioRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.myaudio).performClick();
        return music;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void doneWhilePlayingMergesTheCutTrackIntoTheVideo() throws Exception {
        // a gallery video whose name has a space
        File video = makeVideo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "my clip.mp4"), 3, false);
        VideoEditorActivity editor = EditorTest.startEditor(TrimTest.register(video, 3, 320, 240));
        addAudio("tone.mp3", 3000, true);
        AddMusicActivity music = openTrack(editor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("tone.mp3", text(dialog, R.id.song_name));
        assertEquals("isPlaying", text(dialog, R.id.play_stop));
        assertTrue(AddMusicActivity.getMediaPlayer(music).isPlaying());

        RangeSeekBar bar = dialog.findViewById(R.id.seek_bar);
        // Moving the left thumb to 2000 ms has to update both the stored start and the left label.
        bar.setLeftProgress(2000);
        assertEquals("00:00:02", PreferenceManager.getDefaultSharedPreferences(music).getString("startingTime", null));
        // the left time is the range's start, the right one its end
        ViewGroup times = (ViewGroup) dialog.findViewById(R.id.play_stop).getParent();
        assertEquals("00:02", ((TextView) times.getChildAt(0)).getText().toString());
        // The right label is compared through formatTime, so the check holds whatever end the bar
        // set for the track.
        assertEquals(BaseActivity.formatTime(bar.getRightProgress(), true), ((TextView) times.getChildAt(2)).getText().toString());
        dialog.findViewById(R.id.donemusic).performClick();
        // The cut and merge run in the background; the test waits until the editor is started
        // again.
        idleUntil(() -> shadowOf(music).peekNextStartedActivity() != null);

        // The cut track is written to this fixed path under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SlowMotion/audio/audio.mp3").exists());
        Intent reopened = shadowOf(music).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), reopened.getComponent().getClassName());
        // probe's output is split by line: the first two lines are the stream types and the third
        // is the duration in seconds.
        String[] merged = probe(new File(reopened.getStringExtra("VideoPath"))).trim().split("\n");
        assertEquals(Arrays.asList("video", "audio"), Arrays.asList(merged).subList(0, 2));
        // the 3 s track cut from 2 s ends the merged video after about 1 s
        assertTrue(merged[2], Double.parseDouble(merged[2]) < 1.5);
        // Both screens finish, leaving only the reopened editor with the merged video.
        assertTrue(editor.isFinishing());
        assertTrue(music.isFinishing());
    }

    @Test
    public void listsPlayableTracksTogglesPlayAndAsksForAudioWhenPaused() throws Exception {
        VideoEditorActivity editor = EditorTest.startEditor(false);
        addAudio("tone.mp3", 3000, true);
        addAudio("silent.mp3", 0, true);
        addAudio("gone.mp3", 3000, false);
        AddMusicActivity music = openTrack(editor);
        // Only tone.mp3 is listed: silent.mp3 has a 0 ms duration and gone.mp3 has no file.
        assertEquals(1, music.audioRecycler.getAdapter().getItemCount());

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_paly_pause).performClick();
        assertEquals("isPause", text(dialog, R.id.play_stop));
        // The label and the player's state change together on each tap.
        assertFalse(AddMusicActivity.getMediaPlayer(music).isPlaying());
        dialog.findViewById(R.id.btn_paly_pause).performClick();
        assertEquals("isPlaying", text(dialog, R.id.play_stop));
        assertTrue(AddMusicActivity.getMediaPlayer(music).isPlaying());

        // A third tap pauses again, and done while paused only shows a toast and starts nothing.
        dialog.findViewById(R.id.btn_paly_pause).performClick();
        dialog.findViewById(R.id.donemusic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select Audio File.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(music).getNextStartedActivity());

        // btn_save leaves without music: it goes back to the editor and finishes the screen.
        music.findViewById(R.id.btn_save).performClick();
        assertEquals(VideoEditorActivity.class.getName(),
                shadowOf(music).getNextStartedActivity().getComponent().getClassName());
        assertTrue(music.isFinishing());
    }
}
