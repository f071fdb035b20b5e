/*
 * Covers choosing a video from the MediaStore. register makes an empty file under Movies and
 * inserts a video row with a given DATE_ADDED; tests overwrite the file with a real clip when its
 * content matters. The first test goes from MainActivity's select button to MyVideoActivity's
 * two-column grid. It checks the order and duration labels, then taps a deleted entry and a live
 * one. The second test calls MediaQuery directly to pin which rows it keeps and in what order.
 */
package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import app.model.VideoEntry;
import app.util.MediaQuery;
import com.example.slowotion.activity.MainActivity;
import com.example.slowotion.activity.MyVideoActivity;
import com.example.slowotion.activity.VideoTrimmerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Picking a video: MyVideoActivity's grid of MediaStore videos, and MediaQuery's rules. */
public class MyVideoTest extends AppTest {
    static File register(String name, long dateAdded) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        // The tests sort by DATE_ADDED; small arbitrary numbers suffice because only their order
        // matters.
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Test
    public void selectListsVideosNewestFirstAndTapOpensTheTrimmerOnACopy() throws Exception {
        File old = makeVideo(register("old.mp4", 100), 2, false);
        // 65 s shows as 01:05 and 2 s as 00:02. new.mp4 has the later date, 200 against 100, so it
        // comes first.
        File newest = makeVideo(register("new.mp4", 200), 65, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch();
        main.findViewById(R.id.btnSelectVideo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), pick.getComponent().getClassName());

        MyVideoActivity screen = Robolectric.buildActivity(MyVideoActivity.class, pick).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create the view holders
        // that findViewHolderForAdapterPosition returns.
        grid.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Each item takes one of the two spans, so the two videos sit side by side.
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("01:05", ((TextView) first.findViewById(R.id.txtDuration)).getText().toString());
        assertEquals("00:02", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.txtDuration)).getText().toString());

        // a video gone since the list was made can't be copied: the wait ends, and nothing opens
        old.delete();
        // Position 1 is the older video, whose file was just deleted.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.media_img_bck).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        idleUntil(() -> !wait.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Position 0 is the 65 s video; its copy is what the trimmer opens.
        first.findViewById(R.id.media_img_bck).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent trimmer = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trimmer.getComponent().getClassName());
        File copy = new File(screen.getExternalFilesDir(null), "defaultVideo.mp4");
        try (Cursor c = screen.getContentResolver().query(trimmer.getData(), new String[]{"_data"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(copy.getPath(), c.getString(0));
        }
        // The copy has to match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(newest.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void mediaQueryListsOnlyExistingMp4FilesNewestFirst() throws Exception {
        File middle = register("middle.mp4", 200);
        register("gone.mp4", 400).delete();
        register("clip.3gp", 500);
        // The upper-case extension checks that the mp4 test ignores case.
        File oldest = register("oldest.MP4", 100);
        File newest = register("newest.mp4", 300);
        List<String> paths = new ArrayList<>();
        for (VideoEntry video : new MediaQuery(RuntimeEnvironment.getApplication()).getAllVideos()) {
            paths.add(video.path);
        }
        // Newest first by DATE_ADDED: 300, 200, 100. gone.mp4 (400) is left out because its file
        // was deleted, and clip.3gp (500) because of its extension, though both are newer.
        assertEquals(List.of(newest.getPath(), middle.getPath(), oldest.getPath()), paths);
    }
}
