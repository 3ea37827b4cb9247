// Stand-in for com.xiaopo.flying.sticker.BitmapStickerIcon: a drawable shown at a corner of the
// selected sticker (LEFT_TOP or RIGHT_BOTOM, spelt as callers spell it) that runs its icon event
// when dragged or released.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_BOTOM = 1;

    final Drawable drawable;
    final int position;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }
}
