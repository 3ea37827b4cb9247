/*
 * Fills TrimActivity's view fields from its layout and clears them again on unbind. The
 * one-argument constructor searches the window's decor view. Each lookup finds a view by id and
 * casts it to the field's type, and the quoted field name labels the error if that lookup fails.
 */
package com.alvenor.facddlab.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvenor.facddlab.R;
import com.google.android.exoplayer2.ui.PlayerView;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TrimActivity_ViewBinding implements Unbinder {
  private TrimActivity target;

  public TrimActivity_ViewBinding(TrimActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrimActivity_ViewBinding(TrimActivity target, View source) {
    this.target = target;

    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.backgroundImgBlur = Utils.findRequiredViewAsType(source, R.id.imageViewBackgroundBlur, "field 'backgroundImgBlur'", ImageView.class);
    target.tvright = Utils.findRequiredViewAsType(source, R.id.tvright, "field 'tvright'", TextView.class);
    target.tvleft = Utils.findRequiredViewAsType(source, R.id.tvvleft, "field 'tvleft'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backTrim, "field 'back'", ImageView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.saveTrim, "field 'save'", ImageView.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerTrim, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    TrimActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.rangeSeekBar = null;
    target.backgroundImgBlur = null;
    target.tvright = null;
    target.tvleft = null;
    target.back = null;
    target.save = null;
    target.simpleExoPlayerView = null;
  }
}
