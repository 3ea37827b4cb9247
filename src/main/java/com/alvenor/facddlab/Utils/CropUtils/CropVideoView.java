package com.alvenor.facddlab.Utils.CropUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Shows the clip centred in a VideoView and draws the crop frame over it. The frame is kept in
 * video pixels, with even sides so that the encoder takes it. Dragging moves the frame; with no
 * fixed ratio, dragging its lower right corner resizes it.
 */
public class CropVideoView extends FrameLayout {

    private final VideoView videoView;
    private final Paint paint = new Paint();
    private final Rect crop = new Rect();
    private int videoWidth;
    private int videoHeight;
    private int ratioX;
    private int ratioY;
    private float lastX;
    private float lastY;
    private boolean resizing;

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    /**
     * Loads the clip, whose frame is width x height pixels; the crop frame starts as the whole
     * picture.
     */
    public void setVideo(String path, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        videoView.setVideoPath(path);
        setAspectRatio(0, 0);
    }

    /**
     * Sets the frame to the largest x:y rectangle centred in the picture; 0:0 frees the ratio and
     * takes the whole picture.
     */
    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        int w = videoWidth;
        int h = videoHeight;
        if (x > 0 && y > 0) {
            h = videoWidth * y / x;
            if (h > videoHeight) {
                h = videoHeight;
                w = videoHeight * x / y;
            }
        }
        w -= w % 2;
        h -= h % 2;
        int left = (videoWidth - w) / 2;
        int top = (videoHeight - h) / 2;
        crop.set(left, top, left + w, top + h);
        invalidate();
    }

    /**
     * The frame in video pixels.
     */
    public Rect getCropRect() {
        return new Rect(crop);
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void seekTo(int ms) {
        videoView.seekTo(ms);
    }

    /** View pixels per video pixel: the picture fits the view, centred. */
    private float scale() {
        return Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (videoWidth == 0) return;
        float s = scale();
        float dx = (getWidth() - videoWidth * s) / 2;
        float dy = (getHeight() - videoHeight * s) / 2;
        canvas.drawRect(dx + crop.left * s, dy + crop.top * s, dx + crop.right * s, dy + crop.bottom * s, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float s = scale();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            float cornerX = (getWidth() - videoWidth * s) / 2 + crop.right * s;
            float cornerY = (getHeight() - videoHeight * s) / 2 + crop.bottom * s;
            resizing = ratioX == 0 && Math.hypot(lastX - cornerX, lastY - cornerY) < 48;
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = (int) ((event.getX() - lastX) / s);
            int dy = (int) ((event.getY() - lastY) / s);
            if (resizing) {
                dx -= dx % 2;
                dy -= dy % 2;
                dx = Math.max(2 - crop.width(), Math.min(videoWidth - crop.right, dx));
                dy = Math.max(2 - crop.height(), Math.min(videoHeight - crop.bottom, dy));
                crop.right += dx;
                crop.bottom += dy;
            } else {
                dx = Math.max(-crop.left, Math.min(videoWidth - crop.right, dx));
                dy = Math.max(-crop.top, Math.min(videoHeight - crop.bottom, dy));
                crop.offset(dx, dy);
            }
            lastX += dx * s;
            lastY += dy * s;
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
