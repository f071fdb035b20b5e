// Stand-in for StickerView's StickerView: a FrameLayout that draws, selects, moves and saves stickers.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Starts empty, so no corner icons show until setIcons is called; the library's view sets up
     * delete, zoom and flip icons by default.
     */
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    OnStickerOperationListener listener;
    Sticker current;
    private BitmapStickerIcon touchedIcon;
    private boolean locked, constrained, moved, doubleTapped, hideSelection;
    private float downX, downY;
    private Sticker lastTapSticker;
    private long lastTapUpTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public StickerView addSticker(Sticker sticker) {
        // Only centres the sticker at its own size; the library also scales it so it fits within
        // half of the view.
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
        return this;
    }

    /** Puts the sticker in place of the current one, at the same position; false when none is selected. */
    public boolean replace(Sticker sticker) {
        if (current == null || sticker == null) return false;
        sticker.matrix.set(current.matrix);
        sticker.matrix.preTranslate((current.getWidth() - sticker.getWidth()) / 2f,
                (current.getHeight() - sticker.getHeight()) / 2f);
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
        return true;
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    /** Draws the view (stickers, no icons) scaled to width pixels wide and writes it as PNG. */
    public void save(File file, View view, float width) {
        int w = Math.round(width);
        int h = view.getWidth() > 0 && view.getHeight() > 0 ? Math.round(width * view.getHeight() / view.getWidth()) : w;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (view.getWidth() > 0 && view.getHeight() > 0) canvas.scale(width / view.getWidth(), width / view.getWidth());
        hideSelection = true;
        try {
            view.draw(canvas);
        } finally {
            hideSelection = false;
        }
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("StickerView", "save: " + e);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // stickers added before the first layout were centred on (0, 0)
        if (oldw == 0 && oldh == 0) {
            for (Sticker sticker : stickers) sticker.matrix.postTranslate(w / 2f, h / 2f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (current == null || locked || hideSelection) return;
        float[] c = current.corners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
        placeIcons();
        for (BitmapStickerIcon icon : icons) icon.draw(canvas);
    }

    private void placeIcons() {
        float[] c = current.corners();
        for (BitmapStickerIcon icon : icons) {
            int i = Math.max(0, Math.min(3, icon.gravity)) * 2;
            icon.moveTo(c[i], c[i + 1]);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (current == null) return null;
        placeIcons();
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(x, y)) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        // Only single-finger gestures are handled; the library also zooms and rotates the current
        // sticker with a two-finger pinch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                doubleTapped = false;
                touchedIcon = findIcon(x, y);
                if (touchedIcon == null) {
                    Sticker touched = findSticker(x, y);
                    current = touched;
                    invalidate();
                    if (touched == null) return false;
                    if (touched == lastTapSticker && event.getEventTime() - lastTapUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        doubleTapped = true;
                        if (listener != null) listener.onStickerDoubleTapped(touched);
                    }
                }
                downMatrix.set(current.matrix);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    if (touchedIcon.iconEvent != null) touchedIcon.iconEvent.onActionMove(this, event);
                } else if (current != null) {
                    if (Math.hypot(x - downX, y - downY) > touchSlop) moved = true;
                    if (moved) {
                        current.matrix.set(downMatrix);
                        current.matrix.postTranslate(x - downX, y - downY);
                        if (constrained) constrain(current);
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    lastTapSticker = null;
                    if (touchedIcon.iconEvent != null) touchedIcon.iconEvent.onActionUp(this, event);
                } else if (current != null) {
                    // a tap arms the double tap for the next one; a drag or a double tap disarms it
                    lastTapSticker = moved || doubleTapped ? null : current;
                    lastTapUpTime = event.getEventTime();
                    if (moved) {
                        if (listener != null) listener.onStickerDragFinished(current);
                    } else {
                        if (listener != null) listener.onStickerClicked(current);
                    }
                }
                touchedIcon = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchedIcon = null;
                return true;
        }
        return true;
    }

    /** Keeps the sticker's centre inside the view. */
    private void constrain(Sticker sticker) {
        RectF r = sticker.bounds();
        float dx = Math.max(0, Math.min(getWidth(), r.centerX())) - r.centerX();
        float dy = Math.max(0, Math.min(getHeight(), r.centerY())) - r.centerY();
        sticker.matrix.postTranslate(dx, dy);
    }

    void removeCurrentSticker() {
        if (current == null) return;
        Sticker removed = current;
        stickers.remove(removed);
        current = null;
        if (listener != null) listener.onStickerDeleted(removed);
        invalidate();
    }

    void flipCurrentSticker(float sx, float sy) {
        if (current == null) return;
        RectF r = current.bounds();
        current.matrix.postScale(sx, sy, r.centerX(), r.centerY());
        if (listener != null) listener.onStickerFlipped(current);
        invalidate();
    }

    /** Scales and rotates the current sticker about its centre as the zoom icon is dragged. */
    void zoomCurrentSticker(MotionEvent event) {
        if (current == null) return;
        RectF r = new RectF(0, 0, current.getWidth(), current.getHeight());
        downMatrix.mapRect(r);
        float cx = r.centerX(), cy = r.centerY();
        double d0 = Math.hypot(downX - cx, downY - cy), d1 = Math.hypot(event.getX() - cx, event.getY() - cy);
        if (d0 == 0) return;
        double a0 = Math.atan2(downY - cy, downX - cx), a1 = Math.atan2(event.getY() - cy, event.getX() - cx);
        current.matrix.set(downMatrix);
        current.matrix.postScale((float) (d1 / d0), (float) (d1 / d0), cx, cy);
        current.matrix.postRotate((float) Math.toDegrees(a1 - a0), cx, cy);
        invalidate();
    }
}
