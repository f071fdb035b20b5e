// Stand-in for StickerView's FlipVerticallyEvent: mirrors the current sticker top to bottom.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipVerticallyEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker(1, -1);
    }
}
