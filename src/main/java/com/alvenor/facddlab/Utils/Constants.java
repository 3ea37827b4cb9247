package com.alvenor.facddlab.Utils;

/**
 * Request codes of VideoPickerActivity: each action asks for its permissions under its own code
 * and resumes in onRequestPermissionsResult. They differ from 100, 700, 800 and 1400, which the
 * activity uses itself.
 */
public class Constants {
    public static final int PERMISSION_CODE_TRIM = 201;
    public static final int PERMISSION_CODE_ADD_MUSIC = 202;
    public static final int PERMISSION_CODE_CROP = 203;
    public static final int PERMISSION_CODE_DIALOG = 204;
    public static final int PERMISSION_CODE_SPEED = 205;
    public static final int PERMISSION_CODE_STICKERS = 206;
    public static final int PERMISSION_CODE_CONVERT = 207;
    public static final int PERMISSION_CODE_GALLERY = 208;
    public static final int PERMISSION_GALLERY_OPEN = 209;
    public static final int PERMISSION_CAPTURE_VIDEO = 210;
    public static final int PERMISSION_CODE_REVERSE = 211;
}
