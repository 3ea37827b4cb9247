/*
 * Lets the user pick, record or reopen an mp4 video, previews it paused in an ExoPlayer over a
 * blurred copy of its first frame, and hands its uri to one of several editor screens. Choosing a
 * video switches the screen from the blurred picker layout to the player layout. selectedVideoUri
 * is the shared state that each editor launch reads, and it is also saved to preferences as the
 * recent video. Gallery, camera and editor actions go through getPermission, which launches at
 * once when storage and camera permissions are all granted. Otherwise, for most codes, it requests
 * the missing ones under the action's own code so onRequestPermissionsResult can repeat the same
 * launch. Most launches release the player, and onResume builds a new one on return unless
 * onActivityResult has just loaded a video.
 */
package com.alvenor.facddlab.Activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.Constants;
import com.alvenor.facddlab.Utils.FrameVideo;
import com.alvenor.facddlab.Utils.GDPR;
import com.alvenor.facddlab.Utils.HdwalpUtilityUnity;
import com.alvenor.facddlab.Utils.Utils;
import com.alvenor.facddlab.Utils.VideoUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import de.hdodenhof.circleimageview.CircleImageView;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.apache.commons.io.FilenameUtils;

public class VideoPickerActivity extends AppCompatActivity{

    /**
     * Request code for the crop screen. onActivityResult only loads videos for 1400 (gallery) and
     * 700 (camera), so a crop result goes through the extension check but starts no playback here.
     */
    private static final int CROP_VIDEO = 3400;
    /**
     * Replaced, not reused, in onResume: once an editor launch has released it, it cannot be
     * prepared again.
     */
    SimpleExoPlayer simpleExoPlayer;
    PlayerView simpleExoPlayerView;
    /**
     * Set by onActivityResult so that the onResume which follows it leaves the player alone.
     * onActivityResult then plays the new video itself from the blur callback, and onResume resets
     * the flag.
     */
    boolean isResultActivity=false;
    ExtractorsFactory extractorsFactory;
    /**
     * The video every editor launch passes on as the "uri" extra. Those launches call toString()
     * on it, so a video must have been chosen, restored from a draft or reopened as recent before
     * any editor card's action runs.
     */
    Uri selectedVideoUri;
    CoordinatorLayout coordinatorLayout;
    ImageView imageViewLogo,captureNewVideo;
    CircleImageView recentImgView;
    LinearLayout linearLayoutPickGallery, linearLayoutCaptureCamera,linearLayoutRecent,linearLayoutCardViewItems;
    BlurView blurView;
    ImageView imageViewBlurredImg;
    ProgressBar progressBar;
    CardView addVideoCard,trimVideoCard,galleryCard,cropVideoCard,addAudioCard,speedCard,stickersCard,convertCard,reverseCard;
    ScrollView bottomview;
    InterstitialAd interstitialAd;
    CardView exploremore1;
    TextView exploretitle1;
    RelativeLayout bannerview;
    /**
     * Items of the join dialog. Index 0 opens SideBySideActivity and index 1 opens MergeActivity,
     * matching the which values tested in openDialog.
     */
    String[] concat = new String[]{"Side By Side Joining", "End to End Joining"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);
        ButterKnife.bind(this);
        // Loads the banner into bannerview before the rest of the setup.
        HdwalpUtilityUnity.showBannerAds(this,bannerview);
        // Must run before getData, because the savedraft path in getData calls playVideo, which
        // needs simpleExoPlayer and extractorsFactory to exist.
        init_controls();
        setRecentVideoIcon();
        // Code 0 asks up front for whichever of write, read and camera are missing, under request
        // code 100. When all are already granted, no branch of the granted side matches 0, so
        // nothing happens.
        getPermission(0);
        // Chooses the starting layout from the launching intent: either the player over a restored
        // draft, or the blurred picker.
        getData();
        setListeners();

        // These two views are looked up here because isSmscontent, called next, reads and changes
        // them.
        exploremore1 = findViewById(R.id.exploremore1);
        exploretitle1 = findViewById(R.id.portaltitle);
        // Runs last, so any screen it starts opens on top of a fully set up picker.
        isSmscontent();
    }

    private void isSmscontent() {
        // A non-empty DMS_content takes priority over myurldata. In that case the explore card is
        // never shown.
        if (!HdwalpUtilityUnity.DMS_content.equals("")) {
            // The external view is opened only when this screen was started with the frompreview
            // flag or with intent data, not on an ordinary launch.
            if (getIntent().getBooleanExtra("frompreview", false) || getIntent().getData() != null) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(HdwalpUtilityUnity.DMS_content));
                    startActivity(i);
                } catch (Exception e) {
                    // Fallback when the first view intent fails to start: only the query part of
                    // DMS_content, the text after '?', is parsed as a uri and opened instead.
                    String docUrl = Uri.parse(HdwalpUtilityUnity.DMS_content).getQuery();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(docUrl));
                    startActivity(i);
                }
            }
        } else {
            // With a non-empty myurldata, the explore card becomes visible, takes its title from
            // the url, and opens the portal screen when tapped.
            if (!HdwalpUtilityUnity.myurldata.equals("")) {
                updateTitleText();
                exploremore1.setVisibility(View.VISIBLE);
                // The card is wired to the portal whatever the launch. The check below also opens
                // the portal immediately for frompreview or data launches.
                exploremore1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callWebViewContent();
                    }
                });
                // Same launch condition as the DMS_content branch, so an ordinary launch only
                // shows the card and does not open the portal.
                if (getIntent().getBooleanExtra("frompreview", false) || getIntent().getData() != null) {
                    callWebViewContent();
                }
            }
        }
    }

    private void callWebViewContent() {
        Intent weburl = new Intent(VideoPickerActivity.this, TracmePortalActivity.class);
        startActivity(weburl);
    }

    private void updateTitleText() {
        if (!HdwalpUtilityUnity.myurldata.equals("")) {
            // Reads the sName query parameter. For a myurldata ending in "?sName=Tools", the card
            // title becomes "Tools".
            String sName = Uri.parse(HdwalpUtilityUnity.myurldata).getQueryParameter("sName");
            // A missing or empty sName falls back to the app name, the same text used when
            // myurldata itself is empty.
            if (sName != null && !sName.equals("")) {
                exploretitle1.setText(sName);
            } else {
                exploretitle1.setText(getResources().getString(R.string.app_name));
            }
        } else {
            exploretitle1.setText(getResources().getString(R.string.app_name));
        }
    }

    private void getData(){
        // The "status" extra selects the start state. Without it, only the picker background is
        // blurred.
        Intent intent=getIntent();
        if(intent.hasExtra("status")){
            String status=intent.getStringExtra("status");
            // A saved draft comes back with its uri as a string extra. The screen goes straight to
            // the player layout, with no permission check or picker.
            if(status.equals("savedraft")){
                // The "uri" extra is expected whenever status is savedraft. Uri.parse is given
                // that string as is.
                selectedVideoUri=Uri.parse(intent.getStringExtra("uri"));
                coordinatorLayout.setVisibility(View.GONE);
                blurView.setVisibility(View.GONE);
                imageViewLogo.setVisibility(View.GONE);
                simpleExoPlayerView.setVisibility(View.VISIBLE);
                bottomview.setVisibility(View.VISIBLE);
                // Reuses the blurred first frame kept in the FrameVideo singleton by the last
                // load, since no new blur is computed on this path. If none is stored, the
                // background image keeps its layout default.
                Bitmap bitmapBlur=FrameVideo.getInstance().getBitmap();
                if(bitmapBlur!=null) {
                    imageViewBlurredImg.setImageBitmap(bitmapBlur);
                }
                playVideo();
            }else if(status.equals("clear")){
                coordinatorLayout.setVisibility(View.VISIBLE);
                blurView.setVisibility(View.VISIBLE);
                imageViewLogo.setVisibility(View.VISIBLE);
                simpleExoPlayerView.setVisibility(View.GONE);
                bottomview.setVisibility(View.GONE);
                blurBackground();
            }
        }else {
            // No status extra: the layout keeps its inflated visibility and only the blur is set
            // up.
            blurBackground();
        }
    }

    private void init_controls(){
        // The interstitial is loaded here and reloaded before several editor launches, with
        // GDPR.getBundleAd supplying the network extras for each request.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(this))
                .build();
        interstitialAd.loadAd(adRequest);

        // The card row starts non-clickable, and playVideo sets it the same way again after each
        // prepare.
        linearLayoutCardViewItems.setClickable(false);

        // The adaptive track selector is built on a fresh bandwidth meter. onResume repeats this
        // same construction when it replaces the player.
        BandwidthMeter bandwidthMeter=new DefaultBandwidthMeter();
        TrackSelector trackSelector=new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

        // The first player instance lives from here until a launch path or onResume releases it.
        simpleExoPlayer= ExoPlayerFactory.newSimpleInstance(this,trackSelector);
        extractorsFactory=new DefaultExtractorsFactory();
    }

    private void setRecentVideoIcon(){
        // The recent-video row shows the first frame of the saved video when one can be read.
        // Otherwise it keeps its layout image.
        Bitmap bitmapRecent=getRecentVideoThumbnail();
        if(bitmapRecent!=null){
            recentImgView.setImageBitmap(bitmapRecent);
        }
    }

    public void setListeners(){
        // Both this row and captureNewVideo below use PERMISSION_GALLERY_OPEN, which opens the
        // picker whether or not permissions are missing.
        linearLayoutPickGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_GALLERY_OPEN);
            }
        });

        // Same action as the gallery row.
        captureNewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_GALLERY_OPEN);
            }
        });

        // The camera needs a real grant: when permissions are missing, the request is made under
        // PERMISSION_CAPTURE_VIDEO and the camera opens from onRequestPermissionsResult.
        linearLayoutCaptureCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_CAPTURE_VIDEO);
            }
        });

        linearLayoutRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recent row skips getPermission. It reloads the uri saved by
                // storeToSharedPreferences, which is null when nothing has been stored yet.
                selectedVideoUri=getSharedVideoPreferences();
                // Resolved through VideoUtils rather than this class's own getRealPathFromURI, and
                // used only to check that the file still exists on disk.
                String path=VideoUtils.getRealPathFromURI(VideoPickerActivity.this,selectedVideoUri);
                // All three conditions must hold. A deleted file or an empty preference leads to
                // the toast below instead of a player with nothing to load.
                if(path!=null && selectedVideoUri!=null && new File(path).exists()) {
                    coordinatorLayout.setVisibility(View.GONE);
                    blurView.setVisibility(View.GONE);
                    imageViewLogo.setVisibility(View.GONE);
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                    bottomview.setVisibility(View.VISIBLE);
                    // When no first frame can be read, the player layout is shown but the blur
                    // callback never runs, so playVideo is not called from this path.
                    Bitmap bitmap=Utils.getFirstFrame(VideoPickerActivity.this,selectedVideoUri);
                    FrameVideo frameVideo=FrameVideo.getInstance();
                    if(bitmap!=null) {
                        // The frame is blurred off the main thread with radius 90. Playback is
                        // prepared only after the blurred bitmap is ready, so background and video
                        // appear together.
                        Blurry.with(VideoPickerActivity.this).radius(90).async(new Blurry.ImageComposer.ImageComposerListener() {
                            @Override
                            public void onImageReady(BitmapDrawable bitmapDrawable) {
                                Bitmap bitmapBlur=bitmapDrawable.getBitmap();
                                imageViewBlurredImg.setImageBitmap(bitmapBlur);
                                // Kept in the FrameVideo singleton so that a later savedraft
                                // launch can show the same background without blurring again.
                                frameVideo.setBitmap(bitmapBlur);
                                progressBar.setVisibility(View.GONE);
                                // Prepares the saved uri paused. It does not store it again,
                                // because it already came from preferences.
                                playVideo();
                            }
                        }).from(bitmap).into(imageViewBlurredImg);
                    }
                }else {
                    // Covers an empty preference, an unresolvable uri and a file that no longer
                    // exists alike.
                    Toast.makeText(getApplicationContext(),"No recent video found",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Each editor card passes its own code to getPermission. That code later doubles as the
        // permission request code, so the right launch can be repeated after the user answers the
        // prompt.
        addVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_CODE_DIALOG);
            }
        });

        trimVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_CODE_TRIM);
            }
        });

        galleryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_CODE_GALLERY);
            }
        });

        cropVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_CODE_CROP);
            }
        });

        addAudioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_CODE_ADD_MUSIC);
            }
        });

        speedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_CODE_SPEED);
            }
        });

        stickersCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_CODE_STICKERS);
            }
        });

        convertCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_CODE_CONVERT);
            }
        });

        reverseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission(Constants.PERMISSION_CODE_REVERSE);
            }
        });
    }

    private void openDialog() {

        // Single-choice join dialog. The callback's which is the index into concat.
        new MaterialDialog.Builder(VideoPickerActivity.this)
                .title("Select")
                .items(concat)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        // Side-by-side join. All three paths below release the player, reload the
                        // interstitial and start SideBySideActivity with the uri. They differ only
                        // in whether a Unity ad is shown first.
                        if (which == 0) {
                            if (HdwalpUtilityUnity.isAdsVisible) {
                                // The listener is registered before show, so the launch can run
                                // from onUnityAdsFinish once the ad closes.
                                UnityAds.addListener(new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String s) {

                                    }

                                    @Override
                                    public void onUnityAdsStart(String s) {

                                    }

                                    // finishState is not checked, so the editor opens whether the
                                    // ad was completed or skipped.
                                    @Override
                                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                        // The listener removes itself first, so it cannot launch
                                        // this editor again when a later ad finishes.
                                        UnityAds.removeListener(this);
                                        // Released here because the activity is being left.
                                        // onResume creates a new player on the way back.
                                        simpleExoPlayer.release();

                                        AdRequest adRequest = new AdRequest.Builder()
                                                .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(VideoPickerActivity.this))
                                                .build();
                                        interstitialAd.loadAd(adRequest);

                                        // Started with FLAG_ACTIVITY_NEW_TASK, as are the merge
                                        // and gallery launches.
                                        Intent intentFilter = new Intent(VideoPickerActivity.this, SideBySideActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentFilter.putExtra("uri", selectedVideoUri.toString());
                                        startActivity(intentFilter);
                                    }

                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                                    }
                                });
                                // The rewarded placement is tried first, then the plain video
                                // placement.
                                if (UnityAds.isReady(HdwalpUtilityUnity.revordedVideo)) {
                                    UnityAds.show(VideoPickerActivity.this, HdwalpUtilityUnity.revordedVideo);
                                } else if (UnityAds.isReady(HdwalpUtilityUnity.videoAds)) {
                                    UnityAds.show(VideoPickerActivity.this, HdwalpUtilityUnity.videoAds);
                                } else {
                                    // Neither placement is ready, so the launch runs at once, with
                                    // the same steps the finish callback would have taken.
                                    simpleExoPlayer.release();

                                    AdRequest adRequest = new AdRequest.Builder()
                                            .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(VideoPickerActivity.this))
                                            .build();
                                    interstitialAd.loadAd(adRequest);

                                    Intent intentFilter = new Intent(VideoPickerActivity.this, SideBySideActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intentFilter.putExtra("uri", selectedVideoUri.toString());
                                    startActivity(intentFilter);
                                }
                            } else {
                                // Ads are turned off, so the screen launches with no ad.
                                simpleExoPlayer.release();

                                AdRequest adRequest = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(VideoPickerActivity.this))
                                        .build();
                                interstitialAd.loadAd(adRequest);

                                Intent intentFilter = new Intent(VideoPickerActivity.this, SideBySideActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentFilter.putExtra("uri", selectedVideoUri.toString());
                                startActivity(intentFilter);
                            }

                        }
                        // End-to-end join: the same three paths as above, but they start
                        // MergeActivity.
                        if (which == 1) {

                            if (HdwalpUtilityUnity.isAdsVisible) {
                                UnityAds.addListener(new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String s) {

                                    }

                                    @Override
                                    public void onUnityAdsStart(String s) {

                                    }

                                    @Override
                                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                        UnityAds.removeListener(this);

                                        simpleExoPlayer.release();

                                        AdRequest adRequest = new AdRequest.Builder()
                                                .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(VideoPickerActivity.this))
                                                .build();
                                        interstitialAd.loadAd(adRequest);

                                        Intent intentMerge = new Intent(VideoPickerActivity.this, MergeActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentMerge.putExtra("uri", selectedVideoUri.toString());
                                        startActivity(intentMerge);
                                    }

                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                                    }
                                });
                                if (UnityAds.isReady(HdwalpUtilityUnity.revordedVideo)) {
                                    UnityAds.show(VideoPickerActivity.this, HdwalpUtilityUnity.revordedVideo);
                                } else if (UnityAds.isReady(HdwalpUtilityUnity.videoAds)) {
                                    UnityAds.show(VideoPickerActivity.this, HdwalpUtilityUnity.videoAds);
                                } else {
                                    simpleExoPlayer.release();

                                    AdRequest adRequest = new AdRequest.Builder()
                                            .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(VideoPickerActivity.this))
                                            .build();
                                    interstitialAd.loadAd(adRequest);

                                    Intent intentMerge = new Intent(VideoPickerActivity.this, MergeActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intentMerge.putExtra("uri", selectedVideoUri.toString());
                                    startActivity(intentMerge);
                                }
                            } else {
                                simpleExoPlayer.release();

                                AdRequest adRequest = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(VideoPickerActivity.this))
                                        .build();
                                interstitialAd.loadAd(adRequest);

                                Intent intentMerge = new Intent(VideoPickerActivity.this, MergeActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMerge.putExtra("uri", selectedVideoUri.toString());
                                startActivity(intentMerge);
                            }

                        }
                        // Returning true accepts the chosen item.
                        return true;
                    }
                })
                .positiveText("Choose")
                .dividerColor(getApplicationContext().getResources().getColor(R.color.colorPrimary))
                .contentColor(getApplicationContext().getResources().getColor(R.color.progressscreen))
                .show();
    }

    private void blurBackground(){
        // The blur samples the activity's content view.
        View decorView=getWindow().getDecorView();
        ViewGroup rootView=decorView.findViewById(android.R.id.content);
        // The window background is drawn under each blurred frame so transparent areas do not blur
        // against garbage.
        Drawable windowBackground=decorView.getBackground();
        // RenderScript blur with radius 10 over the whole content. getData calls this for the
        // picker state and on plain launches.
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(10f)
                .setHasFixedTransformationMatrix(true);
    }

    private void playVideo(){
        try{
            // The user agent string is built from this context and the app label given here.
            String userAgent= Util.getUserAgent(VideoPickerActivity.this,"DeepFace");
            // DefaultDataSourceFactory handles local file and content uris, which covers the
            // gallery, camera and preference uris used here.
            DefaultDataSourceFactory dataSourceFactory=new DefaultDataSourceFactory(VideoPickerActivity.this,userAgent);
            // The two nulls pass no event handler and no listener, so load errors surface only
            // through the player itself.
            ExtractorMediaSource videoSource=new ExtractorMediaSource(selectedVideoUri,dataSourceFactory,extractorsFactory,null,null);
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(videoSource);
            // Prepared paused: the video is only previewed until the user presses play in the
            // PlayerView.
            simpleExoPlayer.setPlayWhenReady(false);
            linearLayoutCardViewItems.setClickable(false);
        }catch (Exception e){
            // A failure to build or prepare the source is only logged. The player layout stays
            // visible without a loaded video.
            e.printStackTrace();
        }

    }

    public void storeToSharedPreferences(){
        // A single "video" key in the "path" file holds the last picked or recorded video's uri.
        // Each new pick overwrites it.
        getSharedPreferences("path", MODE_PRIVATE)
                .edit()
                .putString("video",selectedVideoUri.toString())
                .apply();
    }

    public Uri getSharedVideoPreferences(){
        // The empty-string default stands for "nothing stored" and is turned into null, which the
        // recent row and the thumbnail both check.
        String uriVideoString= getSharedPreferences("path", MODE_PRIVATE)
                .getString("video","");
        // Example: before any pick the stored value is empty and null is returned. After a gallery
        // pick the stored uri string is parsed back into the same Uri.
        if (uriVideoString.equals("")){
            return null;
        }else {
            return Uri.parse(uriVideoString);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible player means a video is loaded. Back then returns to the picker layout instead
        // of leaving, and the player itself is not paused or released here.
        if(simpleExoPlayerView.getVisibility()==View.VISIBLE){
            coordinatorLayout.setVisibility(View.VISIBLE);
            blurView.setVisibility(View.VISIBLE);
            imageViewLogo.setVisibility(View.VISIBLE);
            simpleExoPlayerView.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
        }else {
            // From the picker layout, back asks for confirmation before finishing.
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            // Not cancelable, so only Yes or No closes the dialog.
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Releases the player before finishing.
                            simpleExoPlayer.release();
                            finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog=builder.create();
            alertDialog.show();
        }
    }


    public String getRealPathFromURI (Context context,Uri contentUri) {
        Cursor cursor = null;
        try {
            // The DATA column name is the same for video rows as for images, so this works for the
            // video uris passed in.
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            // A uri with no media row behind it, such as a file uri or a document from the
            // fallback picker, gives no path.
            if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                return "";
            }
            // Reached only after the check above has confirmed the column exists, so this lookup
            // cannot throw.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read, since a single media uri maps to one row.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Requests missing permissions for the given code, or runs its action when all are already granted
    private void getPermission(int code){
        // Storage write, storage read and camera are always checked together, whichever action is
        // asked for, so even the editors need the camera grant to launch immediately.
        int pm_write= ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int pm_read=ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int pm_camera=ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // The list gathers only the permissions still missing, in the order write, read, camera,
        // which is the order onRequestPermissionsResult relies on.
        List<String> permissions=new ArrayList<>();

        permissions.clear();
        String[] par=null;

        if(pm_write!= PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(pm_read!=PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if(pm_camera!=PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.CAMERA);
        }

        // par stays null when nothing is missing, which selects the launch branch below.
        if(!permissions.isEmpty()){
            par=permissions.toArray(new String[permissions.size()]);
        }

        // Something is missing: most codes request it under their own code, and the launch happens
        // later in onRequestPermissionsResult.
        if(par!=null && par.length>0) {
            // Startup request under code 100.
            if(code==0) {
                ActivityCompat.requestPermissions(this, par, 100);
            }else if (code==Constants.PERMISSION_CODE_TRIM){
                ActivityCompat.requestPermissions(this,par,Constants.PERMISSION_CODE_TRIM);
            }else if (code==Constants.PERMISSION_CODE_ADD_MUSIC){
                ActivityCompat.requestPermissions(this,par,Constants.PERMISSION_CODE_ADD_MUSIC);
            }else if (code==Constants.PERMISSION_CODE_CROP){
                ActivityCompat.requestPermissions(this,par,Constants.PERMISSION_CODE_CROP);
            }else if (code==Constants.PERMISSION_CODE_DIALOG){
                ActivityCompat.requestPermissions(this, par, Constants.PERMISSION_CODE_DIALOG);
            }else if (code==Constants.PERMISSION_CODE_SPEED){
                ActivityCompat.requestPermissions(this,par,Constants.PERMISSION_CODE_SPEED);
            }else if (code==Constants.PERMISSION_CODE_REVERSE){
                ActivityCompat.requestPermissions(this,par,Constants.PERMISSION_CODE_REVERSE);
            }else if (code==Constants.PERMISSION_CODE_STICKERS){
                ActivityCompat.requestPermissions(this,par,Constants.PERMISSION_CODE_STICKERS);
            }else if (code==Constants.PERMISSION_CODE_CONVERT){
                ActivityCompat.requestPermissions(this,par,Constants.PERMISSION_CODE_CONVERT);
            }else if (code==Constants.PERMISSION_CODE_GALLERY){
                ActivityCompat.requestPermissions(this,par,Constants.PERMISSION_CODE_GALLERY);
            }else if (code==Constants.PERMISSION_GALLERY_OPEN){
                // Opening the gallery asks for nothing. The picker opens at once even with
                // permissions missing.
                pickVideoFromGallery();
            }else if(code==Constants.PERMISSION_CAPTURE_VIDEO){
                ActivityCompat.requestPermissions(this,par,Constants.PERMISSION_CAPTURE_VIDEO);
            }
        }else {
            // All permissions are granted: each code launches its action directly, with the same
            // steps as its branch in onRequestPermissionsResult.
            if(code==Constants.PERMISSION_CODE_TRIM){
                simpleExoPlayer.release();
                Intent intentFilter=new Intent(VideoPickerActivity.this,TrimActivity.class);
                intentFilter.putExtra("uri",selectedVideoUri.toString());
                startActivity(intentFilter);
            }else if(code==Constants.PERMISSION_CODE_ADD_MUSIC){
                simpleExoPlayer.release();
                Intent intentMusic=new Intent(VideoPickerActivity.this,BgMusicActivity.class);
                intentMusic.putExtra("uri",selectedVideoUri.toString());
                intentMusic.putExtra("fromHomeScreen",true);
                startActivity(intentMusic);
            }else if (code==Constants.PERMISSION_CODE_CROP){
                simpleExoPlayer.release();
                // The output folder is created one level deep directly under external storage.
                // mkdir does not create missing parents.
                File timeStampFolder = new File(Environment.getExternalStorageDirectory() + "/DeepFace");
                if(!timeStampFolder.exists())
                {
                    timeStampFolder.mkdir();
                }
                // Whole seconds name the file. For a clock of 1234567890 ms, ts is "1234567",
                // giving "croppedvid1234567.mp4", so two crops in the same second share a name.
                Long tsLong = System.currentTimeMillis()/1000;
                String ts = tsLong.toString();
                File cropFile=new File(timeStampFolder,"croppedvid"+ts+".mp4");
                // The crop screen is given a file path, not a uri. A uri with no media row
                // resolves to an empty string here.
                Intent intentCrop=CropActivityNew.createIntent(this,getRealPathFromURI(getApplicationContext(),selectedVideoUri),cropFile.getAbsolutePath());
                startActivityForResult(intentCrop,CROP_VIDEO);
            }else if (code==Constants.PERMISSION_CODE_DIALOG){
                // The join dialog does the release and launch itself once an item is picked.
                openDialog();
            }else if (code==Constants.PERMISSION_CODE_SPEED){
                simpleExoPlayer.release();
                Intent intent=new Intent(VideoPickerActivity.this,SpeedActivity.class);
                intent.putExtra("uri",selectedVideoUri.toString());
                startActivity(intent);
            }else if (code==Constants.PERMISSION_CODE_REVERSE){
                simpleExoPlayer.release();
                Intent intent=new Intent(VideoPickerActivity.this,ReverseActivity.class);
                intent.putExtra("uri",selectedVideoUri.toString());
                startActivity(intent);
            }else if (code==Constants.PERMISSION_CODE_STICKERS){
                // Stickers launch with the same ad flow as openDialog but, unlike the other
                // editors, without releasing the player. onResume releases it before building the
                // new one.
                if (HdwalpUtilityUnity.isAdsVisible) {
                    UnityAds.addListener(new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {

                        }

                        @Override
                        public void onUnityAdsStart(String s) {

                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                            // Removed first so that later ad finishes do not open the stickers
                            // screen again.
                            UnityAds.removeListener(this);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(VideoPickerActivity.this))
                                    .build();
                            interstitialAd.loadAd(adRequest);

                            // Opened after the ad finishes, whatever its finish state.
                            Intent intent = new Intent(VideoPickerActivity.this, StickersActivity.class);
                            intent.putExtra("uri", selectedVideoUri.toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                        }
                    });
                    if (UnityAds.isReady(HdwalpUtilityUnity.revordedVideo)) {
                        UnityAds.show(this, HdwalpUtilityUnity.revordedVideo);
                    } else if (UnityAds.isReady(HdwalpUtilityUnity.videoAds)) {
                        UnityAds.show(this, HdwalpUtilityUnity.videoAds);
                    } else {
                        // No placement is ready, so the interstitial is reloaded and the stickers
                        // screen opens immediately.
                        AdRequest adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(VideoPickerActivity.this))
                                .build();
                        interstitialAd.loadAd(adRequest);
                        Intent intent = new Intent(VideoPickerActivity.this, StickersActivity.class);
                        intent.putExtra("uri", selectedVideoUri.toString());
                        startActivity(intent);
                    }
                } else {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(VideoPickerActivity.this))
                            .build();
                    interstitialAd.loadAd(adRequest);
                    Intent intent = new Intent(VideoPickerActivity.this, StickersActivity.class);
                    intent.putExtra("uri", selectedVideoUri.toString());
                    startActivity(intent);
                }
            } else if (code==Constants.PERMISSION_CODE_CONVERT){
                simpleExoPlayer.release();
                Intent intent=new Intent(VideoPickerActivity.this,ConversionActivity.class);
                intent.putExtra("uri",selectedVideoUri.toString());
                startActivity(intent);
            } else if(code==Constants.PERMISSION_CODE_GALLERY){
                simpleExoPlayer.release();
                // The gallery screen gets no uri. It is the only editor card that does not depend
                // on selectedVideoUri.
                Intent intent=new Intent(VideoPickerActivity.this,GalleryActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if(code==Constants.PERMISSION_GALLERY_OPEN){
                pickVideoFromGallery();
            }else if(code==Constants.PERMISSION_CAPTURE_VIDEO){
                openCameraIntent();
            }
        }
    }

    private void pickVideoFromGallery(){
        // Only mp4 is asked for. onActivityResult rejects any other extension anyway.
        String[] mimeTypes={"video/mp4"};
        try{
            // Picks from the external video collection. The returned uri is then a media row that
            // getRealPathFromURI can resolve.
            Intent intent=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_MIME_TYPES,mimeTypes);
            startActivityForResult(intent,1400);
        }catch(ActivityNotFoundException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Default gallery is not found",Toast.LENGTH_LONG).show();
            // No app handles the pick intent: a generic content chooser with the same mp4 type is
            // tried instead.
            Intent intent=new Intent();
            intent.setType("video/mp4");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Same request code 1400, so onActivityResult treats both pickers alike.
            startActivityForResult(intent,1400);
        }
    }

    private void openCameraIntent(){
        // Code 700. The result uri is handled exactly like a gallery pick.
        Intent intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent,700);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] decides each branch. That is the first permission that was still
        // missing, in the order write, read, camera, so a denied camera permission alone still
        // counts as granted when storage was also requested. Capture alone checks the camera
        // permission itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 800 only reports the outcome. No launch follows.
        if(requestCode==800){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"Permissions granted",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode==Constants.PERMISSION_CODE_TRIM){
            // Each granted branch below repeats the launch from the granted side of getPermission
            // for the same code.
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                simpleExoPlayer.release();
                Intent intentFilter=new Intent(VideoPickerActivity.this,TrimActivity.class);
                intentFilter.putExtra("uri",selectedVideoUri.toString());
                startActivity(intentFilter);
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode==Constants.PERMISSION_CODE_ADD_MUSIC){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                simpleExoPlayer.release();
                Intent intentMusic=new Intent(VideoPickerActivity.this,BgMusicActivity.class);
                intentMusic.putExtra("uri",selectedVideoUri.toString());
                intentMusic.putExtra("fromHomeScreen",true);
                startActivity(intentMusic);
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode==Constants.PERMISSION_CODE_CROP){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                simpleExoPlayer.release();
                File timeStampFolder = new File(Environment.getExternalStorageDirectory() + "/DeepFace");
                if(!timeStampFolder.exists())
                {
                    timeStampFolder.mkdir();
                }
                Long tsLong = System.currentTimeMillis()/1000;
                String ts = tsLong.toString();
                File cropFile=new File(timeStampFolder,"croppedvid"+ts+".mp4");
                Intent intentCrop=CropActivityNew.createIntent(this,getRealPathFromURI(getApplicationContext(),selectedVideoUri),cropFile.getAbsolutePath());
                startActivityForResult(intentCrop,CROP_VIDEO);
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode==Constants.PERMISSION_CODE_DIALOG){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"Permissions granted",Toast.LENGTH_LONG).show();
                openDialog();
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode==Constants.PERMISSION_CODE_SPEED){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                simpleExoPlayer.release();
                Intent intent=new Intent(VideoPickerActivity.this,SpeedActivity.class);
                intent.putExtra("uri",selectedVideoUri.toString());
                startActivity(intent);
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode==Constants.PERMISSION_CODE_REVERSE){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                simpleExoPlayer.release();
                Intent intent=new Intent(VideoPickerActivity.this,ReverseActivity.class);
                intent.putExtra("uri",selectedVideoUri.toString());
                startActivity(intent);
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode==Constants.PERMISSION_CODE_STICKERS){
            // This branch launches without releasing the player or showing an ad, unlike the
            // directly granted stickers path.
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Intent intent=new Intent(VideoPickerActivity.this, StickersActivity.class);
                intent.putExtra("uri",selectedVideoUri.toString());
                startActivity(intent);
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode==Constants.PERMISSION_CODE_CONVERT){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                simpleExoPlayer.release();
                Intent intent=new Intent(VideoPickerActivity.this,ConversionActivity.class);
                intent.putExtra("uri",selectedVideoUri.toString());
                startActivity(intent);
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode==Constants.PERMISSION_CODE_GALLERY){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                simpleExoPlayer.release();
                Intent intent=new Intent(VideoPickerActivity.this,GalleryActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode==Constants.PERMISSION_CAPTURE_VIDEO){
            // Capture needs the camera itself, whichever permission was asked for first.
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED){
                openCameraIntent();
            }else{
                Toast.makeText(this,"Permissions denied",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera, or a result with no data, leaves the screen unchanged.
        if(resultCode==RESULT_OK && data!=null) {
            // Every result uri is resolved to a file path, whatever the request code.
            String file = getRealPathFromURI(this, data.getData());
            // The extension is checked before the request code, so any OK result whose resolved
            // path does not end in mp4, including an empty path, shows the unsupported toast.
            // Example: "/x/clip.mp4" passes, "/x/clip.3gp" does not.
            if (FilenameUtils.getExtension(file).equals("mp4")){
                // Only gallery (1400) and camera (700) results load a video into this screen.
                if(requestCode==1400 || requestCode==700) {
                    // Pauses any earlier video so it does not keep playing while the new frame is
                    // blurred.
                    if(simpleExoPlayer.getPlayWhenReady()){
                        simpleExoPlayer.setPlayWhenReady(false);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    // onResume runs right after this callback and would otherwise rebuild the
                    // player for the old state. The flag makes it skip that once.
                    isResultActivity = true;
                    selectedVideoUri = data.getData();
                    coordinatorLayout.setVisibility(View.GONE);
                    blurView.setVisibility(View.GONE);
                    imageViewLogo.setVisibility(View.GONE);
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                    bottomview.setVisibility(View.VISIBLE);
                    // Saved immediately, so the recent row and its thumbnail point at this video
                    // next time.
                    storeToSharedPreferences();
                    Bitmap bitmap=Utils.getFirstFrame(this,selectedVideoUri);
                    FrameVideo frameVideo=FrameVideo.getInstance();
                    if(bitmap!=null) {
                        // As in the recent row, the background is blurred first. The player is
                        // prepared and the progress bar hidden only when the blurred image
                        // arrives, which does not happen if no frame could be read.
                        Blurry.with(VideoPickerActivity.this).radius(90).async(new Blurry.ImageComposer.ImageComposerListener() {
                            @Override
                            public void onImageReady(BitmapDrawable bitmapDrawable) {
                                Bitmap bitmapBlur=bitmapDrawable.getBitmap();
                                imageViewBlurredImg.setImageBitmap(bitmapBlur);
                                frameVideo.setBitmap(bitmapBlur);
                                progressBar.setVisibility(View.GONE);
                                playVideo();
                            }
                        }).from(bitmap).into(imageViewBlurredImg);
                    }
                }
            }else {
                // Shown for any OK result, whatever the request code, when the path does not end
                // in mp4.
                Toast.makeText(getApplicationContext(),"File format is not supported",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPause() {
        // Pauses without releasing, so a plain return to the screen can continue with the prepared
        // video.
        if(simpleExoPlayer!=null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return with a video chosen, except right after onActivityResult loaded
        // one. The player is rebuilt and the same uri is prepared paused again. After a savedraft
        // launch this also replaces the player that onCreate had just prepared.
        if(selectedVideoUri!=null && !isResultActivity){
            BandwidthMeter bandwidthMeter=new DefaultBandwidthMeter();
            TrackSelector trackSelector=new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

            // A new instance is needed because the editor launch paths call release(), and a
            // released player cannot be prepared again. Other ways back, such as the home key,
            // leave the old one unreleased, so it is released first.
            simpleExoPlayer.release();
            simpleExoPlayer= ExoPlayerFactory.newSimpleInstance(this,trackSelector);
            extractorsFactory=new DefaultExtractorsFactory();
            playVideo();
        }else{
            // Consumes the flag set by onActivityResult, so only one resume is skipped.
            isResultActivity =false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever player instance is current at destruction.
        simpleExoPlayer.release();
    }

    public Bitmap getRecentVideoThumbnail(){
        Uri uri=getSharedVideoPreferences();
        Bitmap bmThumbnail = null;
        if(uri!=null){
            // The first frame of the stored video, or null when nothing is stored or no frame can
            // be read.
            bmThumbnail=Utils.getFirstFrame(this,uri);
        }
        if(bmThumbnail!=null){
            // Scaled to exactly 400 by 400 without filtering, so the aspect ratio is not kept. A
            // 1280 by 720 frame is squeezed 3.2 times horizontally and 1.8 times vertically.
            bmThumbnail= Bitmap.createScaledBitmap(bmThumbnail,400,400,false);
        }
        return bmThumbnail;
    }
}
