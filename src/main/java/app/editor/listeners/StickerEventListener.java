/*
 * Receives sticker view events for the editor. Most events only write a debug log. A deletion
 * clears a flag on the activity through its static returnFlag accessor, and a double tap can open
 * the add-text dialog.
 */
package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoEditorActivity;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

public class StickerEventListener implements StickerView.OnStickerOperationListener {
    public final VideoEditorActivity activity;

    public StickerEventListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerAdded(Sticker sticker) {
        // All events log under the VideoEditorActivity tag, so they appear together with the
        // editor's own log lines.
        Log.d("VideoEditorActivity", "onStickerAdded");
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
        Log.d("VideoEditorActivity", "onStickerClicked");
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        Log.d("VideoEditorActivity", "onStickerDeleted");
        // Passes false on every deletion, whatever kind of sticker was removed.
        VideoEditorActivity.returnFlag(activity, false);
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {
        Log.d("VideoEditorActivity", "onStickerDragFinished");
    }

    @Override
    public void onStickerZoomFinished(Sticker sticker) {
        Log.d("VideoEditorActivity", "onStickerZoomFinished");
    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {
        Log.d("VideoEditorActivity", "onDoubleTapped: double tap will be with two click");
        // Only TextSticker stickers open the add-text dialog on double tap.
        if (sticker instanceof TextSticker) {
            activity.showAddTextDialog();
        }
    }

    @Override
    public void onStickerFlipped(Sticker sticker) {
        Log.d("VideoEditorActivity", "onStickerFlipped");
    }
}
