package com.alvenor.facddlab.Utils;

import android.graphics.Bitmap;

/**
 * Holds the blurred first frame of the last picked clip, which the editing screens show as their
 * background.
 */
public class FrameVideo {
    private static FrameVideo instance;
    private Bitmap bitmap;

    public static FrameVideo getInstance() {
        if (instance == null) {
            instance = new FrameVideo();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
