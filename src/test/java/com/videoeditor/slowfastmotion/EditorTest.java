package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.ads.AdManager;
import app.util.Constants;

import com.example.slowotion.activity.MainActivity;
import com.example.slowotion.activity.ShareVideoActivity;
import com.example.slowotion.activity.VideoEditorActivity;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the editor's filters, stickers, text tools and Save, on a phone-sized screen with real text sizes. */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {

    /** Starts the editor on a new video as the app does: MainActivity's ad helper and Constants set first. */
    public static VideoEditorActivity startEditor(boolean sound) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File video = makeVideo(new File(app.getExternalFilesDir(null), "edit.mp4"), 3, sound);
        ActivityController<VideoEditorActivity> editor = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent(app, VideoEditorActivity.class).putExtra("VideoPath", video.getPath()));
        MainActivity.adHelper = new AdManager(editor.get());
        MainActivity.adHelper.init();
        Constants.fontNames = new ArrayList<>(Arrays.asList(app.getAssets().list("inputfont")));
        Constants.colors = app.getResources().getIntArray(R.array.colorNumberList);
        // statics that an earlier test of this class loader may have changed
        Constants.defaultText = "Double Tap To Edit";
        Constants.selectedIndex = 0;
        editor.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return editor.get();
    }

    /** Clicks a view of the editor, then lets it lay out again. */
    static void click(VideoEditorActivity editor, int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row's view; the font and colour adapters give their list the row's view type as id. */
    static View row(RecyclerView recycler, int position, int id) {
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static Object field(Object sticker, String name) throws Exception {
        java.lang.reflect.Field field = TextSticker.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(sticker);
    }

    static TextSticker current() {
        return (TextSticker) VideoEditorActivity.stickerView.getCurrentSticker();
    }

    @Test
    public void saveLaysTheStickerLayerOverTheVideoAndOpensShare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoEditorActivity editor = startEditor(true);
        click(editor, R.id.btnAddText);
        click(editor, R.id.btnSave);
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);

        File[] layers = new File(Environment.getExternalStorageDirectory(), "GifMaker/Sticker").listFiles();
        Bitmap layer = BitmapFactory.decodeFile(layers[0].getPath());
        assertEquals(320, layer.getWidth());
        int[] pixels = new int[layer.getWidth() * layer.getHeight()];
        layer.getPixels(pixels, 0, layer.getWidth(), 0, 0, layer.getWidth(), layer.getHeight());
        assertTrue("the text is drawn into the layer", Arrays.stream(pixels).anyMatch(p -> Color.alpha(p) > 0));

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File output = new File(share.getStringExtra("VideoPath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video"), output.getParentFile());
        assertTrue(output.getName().matches("VID_\\d+\\.mp4"));
        assertTrue(probe(output).contains("video"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void filterTapShowsItsOverlayAndMovesTheHighlight() throws Exception {
        VideoEditorActivity editor = startEditor(false);
        click(editor, R.id.btnAddFilter);
        row(editor.filterRecycler, 2, R.id.glitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, editor.overlayImage.getVisibility());
        assertEquals((int) editor.ft[2], shadowOf(editor.overlayImage.getDrawable()).getCreatedFromResId());
        assertEquals(2, Constants.selectedIndex);
        int accent = editor.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((ColorDrawable) row(editor.filterRecycler, 2, R.id.txtlayout).getBackground()).getColor());
        assertEquals(0xFF000000, ((ColorDrawable) row(editor.filterRecycler, 0, R.id.txtlayout).getBackground()).getColor());
    }

    @Test
    public void stickersAndTextToolsRebuildTheTextSticker() throws Exception {
        VideoEditorActivity editor = startEditor(false);
        StickerView stickers = VideoEditorActivity.stickerView;
        click(editor, R.id.btnAddSticker);
        assertEquals(1, stickers.getStickerCount());
        VideoEditorActivity.gridEmoji.getChildAt(1).performClick();
        assertEquals(2, stickers.getStickerCount());
        assertEquals(1, VideoEditorActivity.emojiIndex);

        click(editor, R.id.btnAddText);
        assertEquals(3, stickers.getStickerCount());
        assertEquals(Constants.defaultText, current().getText());

        TextSticker before = current();
        click(editor, R.id.btnBoldText);
        assertNotSame(before, current());
        assertEquals(Typeface.DEFAULT_BOLD, ((TextPaint) field(current(), "paint")).getTypeface());
        click(editor, R.id.btnItalicText);
        assertEquals(Typeface.BOLD_ITALIC, ((TextPaint) field(current(), "paint")).getTypeface().getStyle());
        click(editor, R.id.btnUnderLineText);
        assertEquals("<u>Double Tap To Edit</u>", Constants.defaultText);
        assertEquals("Double Tap To Edit", current().getText());
        click(editor, R.id.btnCapitalText);
        assertEquals("DOUBLE TAP TO EDIT", current().getText());

        click(editor, R.id.btnLeftText);
        assertEquals(Layout.Alignment.ALIGN_NORMAL, field(current(), "alignment"));
        click(editor, R.id.btnRightText);
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, field(current(), "alignment"));
        click(editor, R.id.btnCenterText);
        assertEquals(Layout.Alignment.ALIGN_CENTER, field(current(), "alignment"));

        click(editor, R.id.btnFontTab);
        before = current();
        row(editor.fontRecycler, 0, R.id.rootView).performClick();
        assertNotSame(before, current());
        assertEquals(Constants.typeface, ((TextPaint) field(current(), "paint")).getTypeface());
        click(editor, R.id.btnColorTab);
        row(editor.colorRecycler, 2, R.id.rootview).performClick();
        assertEquals(Constants.colors[2], ((TextPaint) field(current(), "paint")).getColor());
        assertEquals("DOUBLE TAP TO EDIT", current().getText());
        assertEquals(3, stickers.getStickerCount());
    }

    @Test
    public void doubleTapOnTheTextStickerOpensTheTextDialog() throws Exception {
        VideoEditorActivity editor = startEditor(false);
        // the sticker is centred in the sticker view as it is before the text panel opens
        StickerView stickers = VideoEditorActivity.stickerView;
        float x = stickers.getWidth() / 2f, y = stickers.getHeight() / 2f;
        click(editor, R.id.btnAddText);
        for (long t : new long[] {0, 100}) {
            stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText text = dialog.findViewById(R.id.etAddText);
        assertEquals(Constants.defaultText, text.getText().toString());

        text.setText("");
        dialog.findViewById(R.id.btnAdd).performClick();
        assertEquals("Enter Text Here..", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        text.setText("Hello");
        dialog.findViewById(R.id.btnAdd).performClick();
        assertEquals("Hello", current().getText());
        assertEquals(1, stickers.getStickerCount());
        assertFalse(dialog.isShowing());
    }
}
