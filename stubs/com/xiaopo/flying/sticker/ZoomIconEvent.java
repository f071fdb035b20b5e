// Stand-in for StickerView's ZoomIconEvent: dragging the icon scales and rotates the current sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (view.listener != null && view.current != null) {
            view.listener.onStickerZoomFinished(view.current);
        }
    }
}
