/*
 * Fills VideoPickerActivity's view fields from the given root, and unbind clears them again. Each
 * field is looked up by its id and checked against its type. The text passed with each lookup
 * names the field in the error message. unbind works once per binding.
 */
package com.alvenor.facddlab.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvenor.facddlab.R;
import com.google.android.exoplayer2.ui.PlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

import eightbitlab.com.blurview.BlurView;

/**
 * Fills VideoPickerActivity's view fields from the layout. Every view is required, so a missing id
 * or a wrong type fails binding. exploremore1 and exploretitle1 are looked up by the activity itself.
 */
public class VideoPickerActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind then throws.
   */
  private VideoPickerActivity target;

  /**
   * Uses the window's decor view as the root, so the layout must already be set.
   */
  public VideoPickerActivity_ViewBinding(VideoPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A failed lookup throws at once, naming the field, so the activity never sees some fields
   * filled and others not.
   */
  public VideoPickerActivity_ViewBinding(VideoPickerActivity target, View source) {
    this.target = target;

    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerView, "field 'simpleExoPlayerView'", PlayerView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageViewLogo, "field 'imageViewLogo'", ImageView.class);
    target.captureNewVideo = Utils.findRequiredViewAsType(source, R.id.captureNewVideo, "field 'captureNewVideo'", ImageView.class);
    target.recentImgView = Utils.findRequiredViewAsType(source, R.id.recentImgView, "field 'recentImgView'", CircleImageView.class);
    target.linearLayoutPickGallery = Utils.findRequiredViewAsType(source, R.id.linearLayoutPickGallery, "field 'linearLayoutPickGallery'", LinearLayout.class);
    target.linearLayoutCaptureCamera = Utils.findRequiredViewAsType(source, R.id.linearLayoutCaptureCamera, "field 'linearLayoutCaptureCamera'", LinearLayout.class);
    target.linearLayoutRecent = Utils.findRequiredViewAsType(source, R.id.linearLayoutRecent, "field 'linearLayoutRecent'", LinearLayout.class);
    target.linearLayoutCardViewItems = Utils.findRequiredViewAsType(source, R.id.linearLayoutCardViewItems, "field 'linearLayoutCardViewItems'", LinearLayout.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blurView, "field 'blurView'", BlurView.class);
    target.imageViewBlurredImg = Utils.findRequiredViewAsType(source, R.id.imageViewBlurredImg, "field 'imageViewBlurredImg'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.addVideoCard = Utils.findRequiredViewAsType(source, R.id.addVideoCard, "field 'addVideoCard'", CardView.class);
    target.trimVideoCard = Utils.findRequiredViewAsType(source, R.id.trimVideoCard, "field 'trimVideoCard'", CardView.class);
    target.galleryCard = Utils.findRequiredViewAsType(source, R.id.galleryCard, "field 'galleryCard'", CardView.class);
    target.cropVideoCard = Utils.findRequiredViewAsType(source, R.id.cropVideoCard, "field 'cropVideoCard'", CardView.class);
    target.addAudioCard = Utils.findRequiredViewAsType(source, R.id.addAudioCard, "field 'addAudioCard'", CardView.class);
    target.speedCard = Utils.findRequiredViewAsType(source, R.id.speedCard, "field 'speedCard'", CardView.class);
    target.stickersCard = Utils.findRequiredViewAsType(source, R.id.stickersCard, "field 'stickersCard'", CardView.class);
    target.convertCard = Utils.findRequiredViewAsType(source, R.id.convertCard, "field 'convertCard'", CardView.class);
    target.reverseCard = Utils.findRequiredViewAsType(source, R.id.reverseCard, "field 'reverseCard'", CardView.class);
    target.bottomview = Utils.findRequiredViewAsType(source, R.id.bottomview, "field 'bottomview'", ScrollView.class);
    target.bannerview = Utils.findRequiredViewAsType(source, R.id.bannerview, "field 'bannerview'", RelativeLayout.class);
  }

  /**
   * Nulls every field so the activity no longer holds on to its views after unbinding.
   */
  @Override
  public void unbind() {
    VideoPickerActivity target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleExoPlayerView = null;
    target.coordinatorLayout = null;
    target.imageViewLogo = null;
    target.captureNewVideo = null;
    target.recentImgView = null;
    target.linearLayoutPickGallery = null;
    target.linearLayoutCaptureCamera = null;
    target.linearLayoutRecent = null;
    target.linearLayoutCardViewItems = null;
    target.blurView = null;
    target.imageViewBlurredImg = null;
    target.progressBar = null;
    target.addVideoCard = null;
    target.trimVideoCard = null;
    target.galleryCard = null;
    target.cropVideoCard = null;
    target.addAudioCard = null;
    target.speedCard = null;
    target.stickersCard = null;
    target.convertCard = null;
    target.reverseCard = null;
    target.bottomview = null;
    target.bannerview = null;
  }
}
