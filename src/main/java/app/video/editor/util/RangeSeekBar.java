/*
 * Draws a track with two thumbs bounding a range in 0..max plus a red play line, maps touches to
 * values and reports every thumb change through OnRangeChangedListener. Every thumb change,
 * whether set in code or dragged, goes through setThumb, which clamps and then notifies; the play
 * line is set separately and never notifies. Values are unitless ints; K4LVideoTrimmerNew feeds it
 * milliseconds.
 */
package app.video.editor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A bar over 0..max with a left and a right thumb and a play position line. */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(int left, int right);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener listener;
    private int max;
    private int left;
    private int right;
    private int position;
    private boolean sliceBlocked;
    private boolean draggingLeft;

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Thumbs aren't re-clamped here; a smaller max only bounds later setThumb calls.
     */
    public void setMaxValue(int max) {
        this.max = max;
        invalidate();
    }

    public void setLeftProgress(int value) {
        setThumb(true, value);
    }

    public void setRightProgress(int value) {
        setThumb(false, value);
    }

    public int getLeftProgress() {
        return left;
    }

    public int getRightProgress() {
        return right;
    }

    /**
     * Moves only the play line; thumbs and listener are untouched.
     */
    public void setProgress(int value) {
        position = value;
        invalidate();
    }

    public void setProgressPosition(int value) {
        position = value;
        invalidate();
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void refresh() {
        invalidate();
    }

    // Clamps to 0..max with left <= right, then tells the listener.
    private void setThumb(boolean isLeft, int value) {
        // E.g. max 1000, left 200, right 600: setLeftProgress(800) stores 600 and
        // setRightProgress(1500) stores 1000.
        value = Math.max(0, Math.min(max, value));
        if (isLeft) {
            left = Math.min(value, right);
        } else {
            right = Math.max(value, left);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(left, right);
        }
    }

    private float radius() {
        // Thumb radius of 8 dp in pixels; it also insets both track ends and sets the preferred
        // height.
        return 8 * getResources().getDisplayMetrics().density;
    }

    private float toX(int value) {
        // Maps a value into the inset track: width 216 px at density 1 gives r 8 and track 200, so
        // 500 of max 1000 lands at x 108; with max 0 every value sits at the left end.
        return radius() + (getWidth() - 2 * radius()) * (max > 0 ? value / (float) max : 0);
    }

    private int toValue(float x) {
        float width = getWidth() - 2 * radius();
        // Inverse of toX and unclamped: x 108 gives 500 again, while a touch past either end gives
        // a value out of range that setThumb then clamps.
        return width > 0 ? Math.round((x - radius()) / width * max) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is four radii (32 dp), adjusted by resolveSize to the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (4 * radius()), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - toX(left));
                float toRight = Math.abs(x - toX(right));
                // The nearer thumb is dragged; when both sit at the same spot, touching left of it
                // takes the left thumb and otherwise the right, so overlapping thumbs can be
                // pulled apart.
                draggingLeft = toLeft < toRight || (toLeft == toRight && x < toX(left));
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move notifies the listener, so it fires many times during one drag.
                setThumb(draggingLeft, toValue(x));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float r = radius();
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(Color.BLUE);
        canvas.drawLine(toX(left), y, toX(right), y, paint);
        canvas.drawCircle(toX(left), y, r, paint);
        canvas.drawCircle(toX(right), y, r, paint);
        paint.setColor(Color.RED);
        canvas.drawLine(toX(position), 0, toX(position), getHeight(), paint);
    }
}
