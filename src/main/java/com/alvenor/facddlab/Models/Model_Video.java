/*
 * Plain bean for one gallery video: path, thumbnail, uri and name strings, plus a selected flag,
 * each with a getter and setter that do no checking.
 */
package com.alvenor.facddlab.Models;

/**
 * One saved video of the gallery.
 */
public class Model_Video {
    private String str_path;
    /**
     * Unlike the clip models, the thumbnail here is a string, not a bitmap.
     */
    private String str_thumb;
    private String str_uri;
    private String str_name;
    /**
     * Defaults to false, so a newly created item starts unselected.
     */
    private boolean boolean_selected;

    public String getStr_path() {
        return str_path;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }

    public String getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(String str_thumb) {
        this.str_thumb = str_thumb;
    }

    public String getStr_uri() {
        return str_uri;
    }

    public void setStr_uri(String str_uri) {
        this.str_uri = str_uri;
    }

    public String getStr_name() {
        return str_name;
    }

    public void setStr_name(String str_name) {
        this.str_name = str_name;
    }

    public boolean isBoolean_selected() {
        return boolean_selected;
    }

    public void setBoolean_selected(boolean boolean_selected) {
        this.boolean_selected = boolean_selected;
    }
}
