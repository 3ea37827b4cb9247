package com.alvenor.facddlab.Models;

import android.graphics.Bitmap;

/**
 * One clip of the end-to-end join: its uri string, thumbnail and file path.
 */
public class Model_Concat {
    private String uri;
    private Bitmap str_thumb;
    private String path;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Bitmap getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(Bitmap str_thumb) {
        this.str_thumb = str_thumb;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
