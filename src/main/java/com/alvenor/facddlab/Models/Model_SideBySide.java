/*
 * Plain holder for one clip of the side-by-side list; the adapter reads its uri to build the
 * thumbnail and writes its volume whenever the bar moves.
 */
package com.alvenor.facddlab.Models;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One clip of the side-by-side join: its uri, thumbnail and volume.
 */
public class Model_SideBySide {
    private Uri uri;
    private Bitmap str_thumb;
    private float volume;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(Bitmap str_thumb) {
        this.str_thumb = str_thumb;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * The stored value runs from 0.0 to 1.0, the bar's 0–100 divided by 100; it stays 0 until the
     * adapter binds the clip.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }
}
