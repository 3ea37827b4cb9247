// Stand-in for com.xiaopo.flying.sticker.StickerView: a FrameLayout, inflated from a layout, that
// keeps its stickers and draws them over its children. A new sticker is centred in the view at its
// own size and selected; touching a sticker selects it and dragging moves it (kept inside the view
// when constrained); the icons at the selected sticker's corners run their events (delete, zoom).
// The listener hears adds, touches, clicks, drags, zooms and deletes.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {

        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Starts empty, so no corner icons show until setIcons is called; the library's view sets up
     * its default delete, zoom and flip icons itself.
     */
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private boolean constrained;
    private OnStickerOperationListener onStickerOperationListener;
    private final float iconRadius;

    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private float downX;
    private float downY;
    private PointF downCenter;
    private boolean moved;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        iconRadius = 12 * getResources().getDisplayMetrics().density;
    }

    /** The stickers as they are now, oldest first. */
    public List<Sticker> getStickers() {
        return new ArrayList<>(stickers);
    }

    public void addSticker(Sticker sticker) {
        // The centre comes from the current size at once, so a sticker added before layout lands
        // at (0, 0); the library instead waits until the view is laid out.
        sticker.setCenter(getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        // Unlike the library, there is no null check on the listener: adding, touching, deleting
        // or ending a drag or zoom with no listener set throws NullPointerException.
        onStickerOperationListener.onStickerAdded(sticker);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener onStickerOperationListener) {
        this.onStickerOperationListener = onStickerOperationListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.drawMapped(canvas);
        }
        if (currentSticker != null) {
            for (BitmapStickerIcon icon : icons) {
                PointF p = iconPoint(icon);
                icon.drawable.setBounds((int) (p.x - iconRadius), (int) (p.y - iconRadius),
                        (int) (p.x + iconRadius), (int) (p.y + iconRadius));
                icon.drawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon = currentSticker == null ? null : iconAt(x, y);
                if (currentIcon == null) {
                    currentSticker = stickerAt(x, y);
                    invalidate();
                    if (currentSticker == null) {
                        return false;
                    }
                }
                downX = x;
                downY = y;
                downCenter = currentSticker.getMappedCenterPoint();
                moved = false;
                onStickerOperationListener.onStickerTouchedDown(currentSticker);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (currentSticker != null) {
                    float cx = downCenter.x + x - downX;
                    float cy = downCenter.y + y - downY;
                    if (constrained) {
                        cx = Math.max(0, Math.min(getWidth(), cx));
                        cy = Math.max(0, Math.min(getHeight(), cy));
                    }
                    currentSticker.setCenter(cx, cy);
                    moved = true;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                    currentIcon = null;
                } else if (currentSticker != null) {
                    if (moved) {
                        onStickerOperationListener.onStickerDragFinished(currentSticker);
                    } else {
                        onStickerOperationListener.onStickerClicked(currentSticker);
                    }
                }
                invalidate();
                return true;
            // Other actions, such as a second finger going down, are ignored here, so the
            // library's two-finger zoom and rotate never happens, and onStickerFlipped and
            // onStickerDoubleTapped are never called.
            default:
                return true;
        }
    }

    void removeCurrentSticker() {
        Sticker sticker = currentSticker;
        stickers.remove(sticker);
        currentSticker = null;
        invalidate();
        onStickerOperationListener.onStickerDeleted(sticker);
    }

    /** Scales and turns the selected sticker so that its bottom-right corner lies at (x, y). */
    void zoomAndRotateCurrentSticker(float x, float y) {
        PointF c = currentSticker.getMappedCenterPoint();
        float w = currentSticker.getWidth();
        float h = currentSticker.getHeight();
        currentSticker.setScale((float) (Math.hypot(x - c.x, y - c.y) / (Math.hypot(w, h) / 2)));
        currentSticker.setAngle((float) Math.toDegrees(Math.atan2(y - c.y, x - c.x) - Math.atan2(h, w)));
    }

    void zoomFinished() {
        onStickerOperationListener.onStickerZoomFinished(currentSticker);
    }

    private PointF iconPoint(BitmapStickerIcon icon) {
        float hw = currentSticker.getWidth() / 2f;
        float hh = currentSticker.getHeight() / 2f;
        return icon.position == BitmapStickerIcon.LEFT_TOP
                ? currentSticker.mapPoint(-hw, -hh) : currentSticker.mapPoint(hw, hh);
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        for (BitmapStickerIcon icon : icons) {
            PointF p = iconPoint(icon);
            if (Math.hypot(x - p.x, y - p.y) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
