// Stand-in for StickerView's StickerIconEvent: what a sticker's corner icon does when touched.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    /**
     * There is no onActionDown here, unlike the library's interface, which also has onActionDown.
     */
    void onActionMove(StickerView view, MotionEvent event);

    void onActionUp(StickerView view, MotionEvent event);
}
