/*
 * Binds ConversionActivity's ad view, list and back icon to the layout views found by id under the
 * window's decor view, and sets those fields to null on unbind. It is created by ButterKnife.bind
 * in onCreate, which has to come after setContentView.
 */
package com.alvenor.facddlab.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvenor.facddlab.R;
import com.google.android.gms.ads.AdView;

public class ConversionActivity_ViewBinding implements Unbinder {
  private ConversionActivity target;

  public ConversionActivity_ViewBinding(ConversionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConversionActivity_ViewBinding(ConversionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a layout change
    // shows up at bind time.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adViewGallery, "field 'adView'", AdView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backConversion, "field 'backImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConversionActivity target = this.target;
    // Unbinding twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
    target.recyclerView = null;
    target.backImg = null;
  }
}
