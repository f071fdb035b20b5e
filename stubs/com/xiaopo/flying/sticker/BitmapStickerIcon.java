// Stand-in for StickerView's BitmapStickerIcon: a small drawable shown at a corner of the selected sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon extends Sticker {
    final Drawable drawable;
    /** 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom */
    final int gravity;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    @Override
    int getWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
    }

    @Override
    int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
    }

    /** Centres the icon on the given point. */
    void moveTo(float x, float y) {
        matrix.setTranslate(x - getWidth() / 2f, y - getHeight() / 2f);
    }

    @Override
    void draw(Canvas canvas) {
        // Draws only the drawable; the library's icon first paints a filled circle at its centre.
        if (drawable == null) return;
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
