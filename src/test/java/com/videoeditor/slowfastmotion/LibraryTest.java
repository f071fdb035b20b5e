/*
 * Checks the library and helper calls the screens depend on, each against a value worked out
 * separately. An mp4 made by the shared test base is read both by ffprobe and by
 * TrackFragmentList. BaseActivity's static and instance helpers are run on fixed inputs and on
 * real files. VideoLoader and PrefsHelper are given URIs and stored preferences. The tests share
 * only the application's files directory and its default preferences.
 */
package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.editor.listeners.BaseActivity;
import app.util.PrefsHelper;
import app.util.VideoLoader;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.authoring.Sample;

import java.io.File;
import java.util.List;

import media.fragments.TrackFragmentList;
import net.protyposis.android.mediaplayer.dash.DashSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The library calls and BaseActivity's helpers the screens rest on. */
public class LibraryTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void trackFragmentListListsTheSamplesOfAnMp4() throws Exception {
        File video = makeVideo(new File(app.getFilesDir(), "clip.mp4"), 1, false);
        // ffprobe prints one packet size per video packet, one per line. After splitting on
        // whitespace, the array length is the packet count and each entry is a size in bytes.
        String[] sizes = run(List.of("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "packet=size",
                "-of", "csv=p=0", video.getPath())).trim().split("\\s+");
        try (IsoFile iso = new IsoFile(video.getPath())) {
            TrackBox track = iso.getMovieBox().getBoxes(TrackBox.class).get(0);
            TrackFragmentList samples = new TrackFragmentList(track);
            assertEquals(sizes.length, samples.size());
            // Index 3 checks one sample's size, so a list with only the right length would still
            // fail.
            assertEquals(Long.parseLong(sizes[3]), ((Sample) samples.get(3)).getSize());
            // The test pins that the two-argument constructor throws for this file.
            assertThrows(RuntimeException.class, () -> new TrackFragmentList(track, iso));
        }
    }

    @Test
    public void baseActivityHelpers() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals("01:05", BaseActivity.formatTime(65000, true));
        assertEquals("1:05", BaseActivity.formatTime(65000, false));
        // 90061000 ms is 90061 s, which is one day plus 1 h 1 min 1 s. The expected text drops the
        // day, so hours wrap at 24.
        assertEquals("01:01:01", activity.formatDuration(90061000));
        assertNull(activity.listAssets("missing"));
        assertEquals("clip.mp4", BaseActivity.getFileName("/a/b/clip.mp4"));

        File temp = new File(app.getFilesDir(), "temp");
        File kept = new File(temp, "sub/inner.txt");
        kept.getParentFile().mkdirs();
        kept.createNewFile();
        File gone = new File(temp, "a.txt");
        gone.createNewFile();
        // Only the plain file directly inside temp is expected to go; the file inside the
        // subfolder sub survives.
        activity.deleteTempFiles(temp.getPath());
        assertFalse(gone.exists());
        assertTrue(kept.exists());

        Uri added = BaseActivity.getVideoContentUri(app, kept);
        // The trailing id is stripped so the check holds whatever row number the insert got.
        assertEquals("content://media/external/video/media/", added.toString().replaceAll("\\d+$", ""));
        // A second call for the same file returns the same URI rather than a new row.
        assertEquals(added, BaseActivity.getVideoContentUri(app, kept));
        assertNull(BaseActivity.getVideoContentUri(app, gone));
    }

    @Test
    public void videoSourcesAndPrefLists() {
        assertTrue(VideoLoader.createSource(app, Uri.parse("dash://host/v")) instanceof DashSource);
        assertTrue(VideoLoader.createSource(app, Uri.parse("http://h/v.mpd")) instanceof DashSource);
        assertFalse(VideoLoader.createSource(app, Uri.parse("file:///v.mp4")) instanceof DashSource);

        // The stored value holds the two entries a and b, joined by the separator that
        // getStringList splits on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("path", "a\u201a\u2017\u201ab").commit();
        PrefsHelper prefs = new PrefsHelper(app);
        assertEquals(List.of("a", "b"), prefs.getStringList("path"));
        // A key that was never stored yields an empty list, not null.
        assertEquals(List.of(), prefs.getStringList("url"));
    }
}
