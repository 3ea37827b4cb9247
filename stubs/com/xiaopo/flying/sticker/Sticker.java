// Stand-in for com.xiaopo.flying.sticker.Sticker: a sticker placed on a StickerView, with its own
// size, a scale, an angle in degrees and a centre in the view's pixels. getCurrentWidth/Height are
// the scaled size and getMappedCenterPoint the centre, as StickersActivity reads them on save.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {

    private final PointF center = new PointF();
    private float scale = 1f;
    private float angle;

    /** Unscaled width in pixels. */
    public abstract int getWidth();

    /** Unscaled height in pixels. */
    public abstract int getHeight();

    public abstract Drawable getDrawable();

    /** Draws the sticker unscaled, with its top-left corner at (0, 0). */
    public abstract void draw(Canvas canvas);

    public float getCurrentWidth() {
        return getWidth() * scale;
    }

    public float getCurrentHeight() {
        return getHeight() * scale;
    }

    public float getCurrentAngle() {
        return angle;
    }

    public PointF getMappedCenterPoint() {
        return new PointF(center.x, center.y);
    }

    void setCenter(float x, float y) {
        center.set(x, y);
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    void setAngle(float angle) {
        this.angle = angle;
    }

    /** Where the point (dx, dy) from the unscaled sticker's centre lies in the view. */
    PointF mapPoint(float dx, float dy) {
        double a = Math.toRadians(angle);
        return new PointF(center.x + (float) (scale * (dx * Math.cos(a) - dy * Math.sin(a))),
                center.y + (float) (scale * (dx * Math.sin(a) + dy * Math.cos(a))));
    }

    /** Whether the view point (x, y) lies on the turned, scaled sticker. */
    boolean contains(float x, float y) {
        double a = Math.toRadians(-angle);
        double dx = x - center.x;
        double dy = y - center.y;
        return Math.abs(dx * Math.cos(a) - dy * Math.sin(a)) <= getCurrentWidth() / 2
                && Math.abs(dx * Math.sin(a) + dy * Math.cos(a)) <= getCurrentHeight() / 2;
    }

    void drawMapped(Canvas canvas) {
        canvas.save();
        canvas.translate(center.x, center.y);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
        draw(canvas);
        canvas.restore();
    }
}
