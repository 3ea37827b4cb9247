/*
 * Binds seven views of a StickersActivity to its fields by resource id and nulls them in unbind.
 * The views include a sticker canvas, a tab bar, a list and a video player view. The one-argument
 * constructor searches the window decor view, so the content view must be set before binding. Each
 * lookup carries the field's name as a description.
 */
package com.alvenor.facddlab.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvenor.facddlab.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.xiaopo.flying.sticker.StickerView;

public class StickersActivity_ViewBinding implements Unbinder {
  private StickersActivity target;

  @UiThread
  public StickersActivity_ViewBinding(StickersActivity target) {
    // Searching from the decor view reaches every view in the window, so the ids can sit anywhere
    // in the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StickersActivity_ViewBinding(StickersActivity target, View source) {
    this.target = target;

    // The back and save buttons use their own backStickers and saveStickers ids, unlike the
    // reverse-screen ids used by the other bindings.
    target.imageViewBack = Utils.findRequiredViewAsType(source, R.id.backStickers, "field 'imageViewBack'", ImageView.class);
    target.imageViewSave = Utils.findRequiredViewAsType(source, R.id.saveStickers, "field 'imageViewSave'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewStickers, "field 'recyclerView'", RecyclerView.class);
    target.imageViewBlur = Utils.findRequiredViewAsType(source, R.id.bgImgBlurStickers, "field 'imageViewBlur'", ImageView.class);
    // The sticker canvas comes from the sticker_view id and is typed as the flying-sticker
    // StickerView.
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout1, "field 'tabLayout'", TabLayout.class);
    // The player view field is filled from the id videoView.
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickersActivity target = this.target;
    // The target is cleared before the fields, so calling unbind twice throws instead of repeating
    // the clean-up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewBack = null;
    target.imageViewSave = null;
    target.recyclerView = null;
    target.imageViewBlur = null;
    target.stickerView = null;
    target.tabLayout = null;
    target.simpleExoPlayerView = null;
  }
}
