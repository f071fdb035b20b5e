package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoEditorActivity;
import com.xiaopo.flying.sticker.StickerView;

public class StickerEventListener implements StickerView.a_2 {
    public final VideoEditorActivity activity;

    public StickerEventListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.i.a.a.h sticker) {
        Log.d("VideoEditorActivity", "onStickerAdded");
    }

    @Override
    public void b(c.i.a.a.h sticker) {
        Log.d("VideoEditorActivity", "onStickerClicked");
    }

    @Override
    public void c(c.i.a.a.h sticker) {
        Log.d("VideoEditorActivity", "onStickerDeleted");
        // Deletion is the only event here that changes activity state; the others only log.
        VideoEditorActivity.returnFlag(activity, false);
    }

    @Override
    public void e(c.i.a.a.h sticker) {
        Log.d("VideoEditorActivity", "onStickerDragFinished");
    }

    @Override
    public void g(c.i.a.a.h sticker) {
        Log.d("VideoEditorActivity", "onStickerZoomFinished");
    }

    @Override
    public void d(c.i.a.a.h sticker) {
        Log.d("VideoEditorActivity", "onDoubleTapped: double tap will be with two click");
        // Only c.i.a.a.k stickers open the add-text dialog on double tap.
        if (sticker instanceof c.i.a.a.k) {
            activity.showAddTextDialog();
        }
    }

    @Override
    public void f(c.i.a.a.h sticker) {
        Log.d("VideoEditorActivity", "onStickerFlipped");
    }
}
