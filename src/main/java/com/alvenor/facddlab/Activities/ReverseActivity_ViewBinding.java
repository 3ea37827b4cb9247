/*
 * Binds ReverseActivity's five view fields to their layout views by id, looking them up in the
 * given view or in the window's decor view, and sets them back to null on unbind.
 */
package com.alvenor.facddlab.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvenor.facddlab.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class ReverseActivity_ViewBinding implements Unbinder {
  private ReverseActivity target;

  @UiThread
  public ReverseActivity_ViewBinding(ReverseActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReverseActivity_ViewBinding(ReverseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not the expected class, so
    // a layout change surfaces here at bind time.
    target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
    target.backgroundImgBlur = Utils.findRequiredViewAsType(source, R.id.imageViewBackgroundBlurReverse, "field 'backgroundImgBlur'", ImageView.class);
    target.checkBoxAudio = Utils.findRequiredViewAsType(source, R.id.checkBoxAudioCheck, "field 'checkBoxAudio'", AppCompatCheckBox.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerReverse, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReverseActivity target = this.target;
    // Stops a second unbind; the target is cleared before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.back = null;
    target.backgroundImgBlur = null;
    target.checkBoxAudio = null;
    target.simpleExoPlayerView = null;
  }
}
