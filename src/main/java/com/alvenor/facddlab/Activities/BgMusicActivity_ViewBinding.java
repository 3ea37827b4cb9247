/*
 * Binds BgMusicActivity's four view fields to the layout views found by id under the window's
 * decor view, and clears them again on unbind. ButterKnife.bind in onCreate creates this object,
 * so it has to run after setContentView or the ids are not yet present.
 */
package com.alvenor.facddlab.Activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvenor.facddlab.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class BgMusicActivity_ViewBinding implements Unbinder {
  private BgMusicActivity target;

  public BgMusicActivity_ViewBinding(BgMusicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BgMusicActivity_ViewBinding(BgMusicActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.back = Utils.findRequiredViewAsType(source, R.id.backBgMusic, "field 'back'", ImageView.class);
    target.addmusic = Utils.findRequiredViewAsType(source, R.id.addmusic, "field 'addmusic'", ImageView.class);
    target.imageViewBackgroundBlur = Utils.findRequiredViewAsType(source, R.id.imageViewBackgroundBlurBgMusic, "field 'imageViewBackgroundBlur'", ImageView.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerBgMusic, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    BgMusicActivity target = this.target;
    // A second unbind throws instead of silently clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.addmusic = null;
    target.imageViewBackgroundBlur = null;
    target.simpleExoPlayerView = null;
  }
}
