/*
 * Binds five views of a SideBySideActivity to its fields by resource id and clears them again in
 * unbind. The one-argument constructor searches the activity's window decor view, so it needs the
 * content view to be set already. The string passed with each lookup names the field that the
 * lookup fills.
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

public class SideBySideActivity_ViewBinding implements Unbinder {
  private SideBySideActivity target;

  @UiThread
  public SideBySideActivity_ViewBinding(SideBySideActivity target) {
    // The decor view is the root of the whole window, so an id placed anywhere in the activity's
    // content can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SideBySideActivity_ViewBinding(SideBySideActivity target, View source) {
    this.target = target;

    target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
    target.bgblur = Utils.findRequiredViewAsType(source, R.id.bgBlurSideBySide, "field 'bgblur'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recycler_view1, "field 'recyclerview'", RecyclerView.class);
    target.addvideo = Utils.findRequiredViewAsType(source, R.id.addvideo, "field 'addvideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SideBySideActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.back = null;
    target.bgblur = null;
    target.recyclerview = null;
    target.addvideo = null;
  }
}
