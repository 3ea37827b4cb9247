// Stand-in for com.xiaopo.flying.sticker's icon event type, what BitmapStickerIcon.setIconEvent
// takes (DeleteIconEvent, ZoomIconEvent): what a drag on the icon does.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
