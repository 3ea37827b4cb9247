/*
 * Connects ProgressBarActivity's eleven view fields, including a circular progress bar, a card,
 * text views and an ad banner, to their layout views by id. unbind sets each of those fields back
 * to null and can run only once per binding object.
 */
package com.alvenor.facddlab.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvenor.facddlab.R;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdView;

public class ProgressBarActivity_ViewBinding implements Unbinder {
  private ProgressBarActivity target;

  @UiThread
  public ProgressBarActivity_ViewBinding(ProgressBarActivity target) {
    // Searches the whole decor view of the activity window, so each id only has to appear
    // somewhere in the content the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgressBarActivity_ViewBinding(ProgressBarActivity target, View source) {
    this.target = target;

    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTxt'", TextView.class);
    // findRequiredViewAsType fails if the id is missing or the view is not of the requested class,
    // so layout and field types have to stay in step.
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'circularProgressBar'", CircleProgressBar.class);
    target.imageViewBack = Utils.findRequiredViewAsType(source, R.id.backProgress, "field 'imageViewBack'", ImageView.class);
    target.thumbnaill = Utils.findRequiredViewAsType(source, R.id.pic_image, "field 'thumbnaill'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.deleteProgressBar, "field 'delete'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardView'", CardView.class);
    target.information = Utils.findRequiredViewAsType(source, R.id.info, "field 'information'", ImageView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancelProgress, "field 'cancel'", TextView.class);
    target.adViewGallery = Utils.findRequiredViewAsType(source, R.id.adViewGallery, "field 'adViewGallery'", AdView.class);
  }

  @Override
  public void unbind() {
    ProgressBarActivity target = this.target;
    // Clearing the target before nulling the fields is what makes a repeated unbind throw rather
    // than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTxt = null;
    target.circularProgressBar = null;
    target.imageViewBack = null;
    target.thumbnaill = null;
    target.delete = null;
    target.share = null;
    target.cardView = null;
    target.information = null;
    target.detail = null;
    target.cancel = null;
    target.adViewGallery = null;
  }
}
