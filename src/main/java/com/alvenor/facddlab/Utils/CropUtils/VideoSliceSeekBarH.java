/*
 * Maps values from 0 to maxValue onto the view's width, less one radius at each end, and draws the
 * selected span between the two thumbs. Touches are turned back into values by the inverse
 * mapping. Nothing is drawn until setMaxValue gives a nonzero length. Each down or move updates
 * one thumb, clamps it against the other, and reports both values to the listener.
 */
package com.alvenor.facddlab.Utils.CropUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select the start and the end of the clip, in milliseconds. A touch
 * moves the nearer thumb; the left one stays at or before the right one.
 */
public class VideoSliceSeekBarH extends View {

    public interface SeekBarChangeListener {
        void seekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb radius is 10 dp in pixels. It also insets the track at each end so the thumbs stay
     * inside the view.
     */
    private final float radius;
    private int maxValue;
    private int leftValue;
    private int rightValue;
    /**
     * Set on ACTION_DOWN and kept for every move of the same gesture.
     */
    private boolean movingLeft;
    private SeekBarChangeListener listener;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the clip length and selects all of it.
     */
    public void setMaxValue(int max) {
        maxValue = max;
        leftValue = 0;
        rightValue = max;
        invalidate();
    }

    public int getLeftProgress() {
        return leftValue;
    }

    public int getRightProgress() {
        return rightValue;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float xOf(int value) {
        // For example, with width 220 px, radius 10 and max 1000, value 500 lands at 10 + 200 *
        // 500 / 1000 = 110.
        return radius + (getWidth() - 2 * radius) * value / maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maxValue == 0) return;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(xOf(leftValue), y, xOf(rightValue), y, paint);
        canvas.drawCircle(xOf(leftValue), y, radius, paint);
        canvas.drawCircle(xOf(rightValue), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The nearer thumb is chosen. When the thumbs overlap, the distances are equal, so a
            // touch to their left moves the left thumb and a touch to their right moves the right
            // one.
            movingLeft = Math.abs(x - xOf(leftValue)) < Math.abs(x - xOf(rightValue)) || x < xOf(leftValue);
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            // Up, cancel and other actions change no value and fall through to the default
            // handling.
            return super.onTouchEvent(event);
        }
        // This is the inverse of xOf: with the numbers above, x = 110 gives round(100 * 1000 /
        // 200) = 500. Touches beyond the track are clamped on the next lines.
        int value = Math.round((x - radius) * maxValue / (getWidth() - 2 * radius));
        if (movingLeft) {
            // Clamped to 0..rightValue, so the left thumb never passes the right.
            leftValue = Math.max(0, Math.min(rightValue, value));
        } else {
            rightValue = Math.max(leftValue, Math.min(maxValue, value));
        }
        // Called on the down as well as on each move, with both values.
        listener.seekBarValueChanged(leftValue, rightValue);
        invalidate();
        return true;
    }
}
