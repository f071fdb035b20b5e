/*
 * Exercises VideoEditorActivity, reached by the app's real path from MainActivity and the speed
 * screen, on a 360x640 dp configuration with native graphics so that text and stickers really
 * render into bitmaps. The shadow player reports the 320x240 size the helper videos have, and the
 * editor fits its video and sticker layer to it. Tests read the app's static Constants and the
 * activity's sticker log to see what each tool did, and Save runs real ffmpeg work that idleUntil
 * waits for.
 */
package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.util.Constants;

import com.example.slowotion.activity.ShareVideoActivity;
import com.example.slowotion.activity.VideoEditorActivity;
import com.example.slowotion.activity.VideoSpeedOldActivity;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The editor's filters, stickers, text tools and Save, on a phone-sized screen with real text sizes. */
@Config(qualifiers = "w360dp-h640dp", shadows = EditorTest.PlayerOf320x240.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {
    /** The device's player reports the size of the 320x240 video that makeVideo writes (the host's reports 0x0). */
    @Implements(MediaPlayer.class)
    public static class PlayerOf320x240 extends ShadowMediaPlayer {
        @Implementation
        protected int getVideoWidth() {
            return 320;
        }

        @Implementation
        protected int getVideoHeight() {
            return 240;
        }
    }

    /** On a device the video is prepared after the screen is laid out, not at once. */
    @Before
    public void prepareAfterLayout() {
        // Replaces AppTest's provider, whose @Before runs first: a 3000 ms duration and a 100 ms
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
    }

    /** Opens the editor as the app does: launcher, MainActivity, then Save at normal speed on the speed screen. */
    public static VideoEditorActivity startEditor(boolean sound) throws Exception {
        return startEditor(TrimTest.workingCopy(3, sound, 320, 240));
    }

    /** The same, on a registered video. */
    public static VideoEditorActivity startEditor(Uri video) throws Exception {
        VideoSpeedOldActivity speed = SpeedTest.speed(video);
        speed.findViewById(R.id.btnSave).performClick();
        Intent open = TrimTest.next(speed, VideoEditorActivity.class);
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, open).setup().get();
        // Advances the looper clock past the 100 ms delay so the player prepares and the editor
        // sizes its video and sticker views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return editor;
    }

    /** Clicks a view of the editor, then lets it lay out again. */
    static void click(VideoEditorActivity editor, int id) {
        editor.findViewById(id).performClick();
        // Idling runs the layout and posted work the click caused, so callers see the result
        // synchronously.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row's view; the font and colour adapters give their list the row's view type as id. */
    static View row(RecyclerView recycler, int position, int id) {
        // Gives a holder only for laid-out rows, so the list must have been shown and idled first.
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** How many stickers the editor's sticker listener has seen added. */
    static long added() {
        // Counts log lines, so it relies on the activity logging exactly onStickerAdded under its
        // class tag; replacements that don't log aren't counted.
        return ShadowLog.getLogsForTag("VideoEditorActivity").stream().filter(log -> log.msg.equals("onStickerAdded")).count();
    }

    static int[] pixels(Bitmap bitmap) {
        // Row-major ARGB ints: the pixel at (x, y) is at index y * width + x.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** The pixels of the sticker view as it draws itself. */
    static int[] drawn(StickerView stickers) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(bitmap));
        return pixels(bitmap);
    }

    @Test
    public void saveLaysTheStickerLayerOverTheVideoAndOpensShare() throws Exception {
        // Saving needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoEditorActivity editor = startEditor(true);
        // the sticker layer covers the video's rectangle, which is fitted and centred in its frame
        View video = editor.findViewById(R.id.videoview), stickers = VideoEditorActivity.stickerView;
        // Equal bounds mean the layer exactly overlays the fitted video.
        assertEquals(Arrays.asList(video.getLeft(), video.getTop(), video.getRight(), video.getBottom()),
                Arrays.asList(stickers.getLeft(), stickers.getTop(), stickers.getRight(), stickers.getBottom()));
        assertTrue(video.getWidth() > 0);
        // Checks a 4:3 box within a tolerance of one width: e.g. 360 by 270 gives 1080 on both
        // sides.
        assertEquals(video.getWidth() * 3, video.getHeight() * 4, video.getWidth());
        click(editor, R.id.btnAddText);
        click(editor, R.id.btnSave);
        // Save works in the background; its end is marked by the start of the share screen.
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);

        // the layer is the video's size, its text in the middle, where the preview shows it
        File[] layers = new File(Environment.getExternalStorageDirectory(), "GifMaker/Sticker").listFiles();
        Bitmap layer = BitmapFactory.decodeFile(layers[0].getPath());
        // The layer has the video's own 320x240 size, not its on-screen size.
        assertEquals(Arrays.asList(320, 240), Arrays.asList(layer.getWidth(), layer.getHeight()));
        int[] pixels = pixels(layer);
        int top = -1, bottom = -1;
        // Scans row-major: the first and last non-transparent pixels give the text's top and
        // bottom rows, i / 320 being the row.
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(pixels[i]) == 0) continue;
            if (top < 0) top = i / 320;
            bottom = i / 320;
        }
        assertTrue("the text is drawn into the layer", top >= 0);
        // The text's vertical middle must be within 3 px of row 120, half of 240.
        assertEquals(120, (top + bottom) / 2.0, 3);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File output = new File(share.getStringExtra("VideoPath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video"), output.getParentFile());
        // The output gets a VID_ name of digits ending in .mp4, in SlowMotion/Video.
        assertTrue(output.getName().matches("VID_\\d+\\.mp4"));
        // ffprobe must list a video stream, so the output is a real video.
        assertTrue(probe(output).contains("video"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveOnAVideoWhoseMetadataCannotBeReadSaysItFailed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri uri = TrimTest.workingCopy(3, true, 320, 240);
        // The retriever now throws for this path, so Save's metadata read fails.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(TrimTest.file(uri).getPath()),
                new IllegalArgumentException("unreadable"));
        VideoEditorActivity editor = startEditor(uri);
        click(editor, R.id.btnAddText);
        click(editor, R.id.btnSave);
        // Waits until the progress dialog closes, which happens on failure too.
        idleUntil(() -> !VideoEditorActivity.getProgressDialog(editor).isShowing());
        assertEquals("Failed to save Video", ShadowToast.getTextOfLatestToast());
        // On failure the editor stays open.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void filterTapShowsItsOverlayAndMovesTheHighlight() throws Exception {
        VideoEditorActivity editor = startEditor(false);
        click(editor, R.id.btnAddFilter);
        // Row 2's glitch view is the tap target for the third filter.
        row(editor.filterRecycler, 2, R.id.glitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, editor.overlayImage.getVisibility());
        // The overlay shows the drawable made from filterThumbs[2], and Constants records the
        // index.
        assertEquals((int) editor.filterThumbs[2], shadowOf(editor.overlayImage.getDrawable()).getCreatedFromResId());
        assertEquals(2, Constants.selectedIndex);
        int accent = editor.getResources().getColor(R.color.colorAccent);
        // The highlight is the accent colour on the chosen row and opaque black on the others,
        // such as row 0.
        assertEquals(accent, ((ColorDrawable) row(editor.filterRecycler, 2, R.id.txtlayout).getBackground()).getColor());
        assertEquals(0xFF000000, ((ColorDrawable) row(editor.filterRecycler, 0, R.id.txtlayout).getBackground()).getColor());
    }

    @Test
    public void stickersAndTextToolsRebuildTheTextSticker() throws Exception {
        VideoEditorActivity editor = startEditor(false);
        StickerView stickers = VideoEditorActivity.stickerView;
        click(editor, R.id.btnAddSticker);
        // Opening the sticker tool adds one sticker at once.
        assertEquals(1, added());
        VideoEditorActivity.gridEmoji.getChildAt(1).performClick();
        assertEquals(2, added());
        // Tapping emoji cell 1 adds a second sticker and records index 1.
        assertEquals(1, VideoEditorActivity.emojiIndex);

        click(editor, R.id.btnAddText);
        assertEquals(3, added());
        // Kept before the tools alter it, to build the expected strings.
        String text = Constants.defaultText;

        // each tool changes what the app keeps and puts a new text sticker in place of the old one
        TextSticker before = editor.textSticker;
        click(editor, R.id.btnBoldText);
        // Each tool swaps in a new TextSticker; added() is still 3 at the end, so a swap isn't
        // logged as an added sticker.
        assertNotSame(before, editor.textSticker);
        assertEquals(Typeface.DEFAULT_BOLD, Constants.typeface);
        before = editor.textSticker;
        click(editor, R.id.btnItalicText);
        assertNotSame(before, editor.textSticker);
        // Italic after bold keeps bold: the styles add up.
        assertEquals(Typeface.BOLD_ITALIC, Constants.typeface.getStyle());
        click(editor, R.id.btnUnderLineText);
        assertEquals("<u>" + text + "</u>", Constants.defaultText);
        click(editor, R.id.btnCapitalText);
        // Capitals apply to the whole stored string, tags included.
        assertEquals(("<u>" + text + "</u>").toUpperCase(), Constants.defaultText);

        click(editor, R.id.btnLeftText);
        assertEquals(Layout.Alignment.ALIGN_NORMAL, Constants.alignment);
        // Left and right are checked only in Constants.alignment; centre is also checked for a new
        // sticker.
        click(editor, R.id.btnRightText);
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, Constants.alignment);
        before = editor.textSticker;
        click(editor, R.id.btnCenterText);
        assertNotSame(before, editor.textSticker);
        assertEquals(Layout.Alignment.ALIGN_CENTER, Constants.alignment);

        // a font and a colour: the sticker is drawn again with them, in place of the old one
        click(editor, R.id.btnFontTab);
        // Snapshot taken before a font is picked, to show the font row redraws the sticker.
        int[] bold = drawn(stickers);
        row(editor.fontRecycler, 0, R.id.rootView).performClick();
        assertFalse(Arrays.equals(bold, drawn(stickers)));
        click(editor, R.id.btnColorTab);
        row(editor.colorRecycler, 2, R.id.rootview).performClick();
        assertEquals(Constants.colors[2], Constants.textColor);
        // The exact colour value must appear among the drawn pixels, which needs native graphics.
        assertTrue(Arrays.stream(drawn(stickers)).anyMatch(p -> p == Constants.colors[2]));
        assertEquals(3, added());
    }

    @Test
    public void doubleTapOnTheTextStickerOpensTheTextDialog() throws Exception {
        VideoEditorActivity editor = startEditor(false);
        // the sticker is centred in the sticker view
        StickerView stickers = VideoEditorActivity.stickerView;
        // The text sticker is centred, so the view's centre hits it.
        float x = stickers.getWidth() / 2f, y = stickers.getHeight() / 2f;
        click(editor, R.id.btnAddText);
        // Two taps 100 ms apart, each with down and up 10 ms apart, make a double tap.
        for (long t : new long[] {0, 100}) {
            stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText text = dialog.findViewById(R.id.etAddText);
        // The dialog opens holding the current stored text.
        assertEquals(Constants.defaultText, text.getText().toString());

        text.setText("");
        dialog.findViewById(R.id.btnAdd).performClick();
        // Empty text is refused with a toast and the dialog stays open.
        assertEquals("Enter Text Here..", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        TextSticker before = editor.textSticker;
        text.setText("Hello");
        // Valid text replaces the sticker and closes the dialog without adding another sticker.
        dialog.findViewById(R.id.btnAdd).performClick();
        assertEquals("Hello", Constants.defaultText);
        assertNotSame(before, editor.textSticker);
        assertEquals(1, added());
        assertFalse(dialog.isShowing());
    }
}
