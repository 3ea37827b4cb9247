/*
 * Connects MergeActivity's five view fields to their layout views by id and clears them again on
 * unbind. Binding can only be cleared once, because unbind nulls its own target first.
 */
package com.alvenor.facddlab.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvenor.facddlab.R;

public class MergeActivity_ViewBinding implements Unbinder {
  private MergeActivity target;

  @UiThread
  public MergeActivity_ViewBinding(MergeActivity target) {
    // With no explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MergeActivity_ViewBinding(MergeActivity target, View source) {
    this.target = target;

    target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
    target.imageViewBlur = Utils.findRequiredViewAsType(source, R.id.bgBlurMerge, "field 'imageViewBlur'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dynamic_grid, "field 'recyclerView'", RecyclerView.class);
    target.addvideo = Utils.findRequiredViewAsType(source, R.id.pick, "field 'addvideo'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    MergeActivity target = this.target;
    // A second unbind throws, since the target reference was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.imageViewBlur = null;
    target.recyclerView = null;
    target.addvideo = null;
    target.back = null;
  }
}
