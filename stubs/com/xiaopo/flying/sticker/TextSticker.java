// Stand-in for StickerView's TextSticker: text laid out with a StaticLayout over an optional drawable.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Drawable drawable;
    private StaticLayout layout;

    public TextSticker(Context context) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics()));
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
        return this;
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        layout = null;
        return this;
    }

    /** Lays the text out again (inside the drawable's width when there is one). */
    public TextSticker resizeText() {
        // Only lays the text out again at the fixed text size; the library's resizeText also
        // shrinks the text until it fits the sticker's bounds.
        int width = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth()
                : Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(alignment).setIncludePad(true).build();
        return this;
    }

    private StaticLayout layout() {
        if (layout == null) resizeText();
        return layout;
    }

    @Override
    int getWidth() {
        return layout().getWidth();
    }

    @Override
    int getHeight() {
        int h = layout().getHeight();
        return drawable != null && drawable.getIntrinsicHeight() > h ? drawable.getIntrinsicHeight() : h;
    }

    @Override
    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        canvas.translate(0, (getHeight() - layout().getHeight()) / 2f);
        layout().draw(canvas);
        canvas.restore();
    }
}
