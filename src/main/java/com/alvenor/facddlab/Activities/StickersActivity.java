/*
 * Lets the user lay image stickers over a video and sends their positions, converted to video
 * pixels, to ProgressBarActivity for rendering. onCreate resolves the video path from the "uri"
 * extra, reads the video's pixel size, prepares an ExoPlayer paused on it, and wires a tab strip.
 * Three tabs fill an eight-column grid with bundled drawables, and the fourth opens an image
 * picker. Saving runs a background task that rotates each sticker's bitmap by its angle and writes
 * it as a PNG under Stickers. A dialog then asks for an output name and may show an ad before each
 * sticker's on-screen box is scaled to video pixels. The fields allStickers, stickerPathsList and
 * arrayList carry data between these steps and must line up by index.
 */
package com.alvenor.facddlab.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvenor.facddlab.Adapters.StickersAdapter;
import com.alvenor.facddlab.Models.StickerModel;
import com.alvenor.facddlab.R;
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Intent.ACTION_GET_CONTENT;

/**
 * Screen state lives in fields so that the tab listener, the save task and the dialog callbacks
 * can all reach it; the StickerView is the only store of placed stickers until save time.
 */
public class StickersActivity extends AppCompatActivity {

    private static final String TAG = "StickersActivity";
    /**
     * The view's width and height are the on-screen size that sticker coordinates are measured in,
     * so they form the denominators of the scale factors used when saving.
     */
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;
    Uri uri;
    /**
     * Filesystem path resolved from uri; it feeds MediaMetadataRetriever and becomes the input
     * path of every StickerModel.
     */
    String inputPath;
    /**
     * Pixel size of the source video from its metadata, set once in onCreate and divided by the
     * player view's size at save time.
     */
    int video_width, video_height;

    //Media Loader
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.imageViewSave)
    ImageView imageViewSave;
    @BindView(R.id.imageBackSticker)
    ImageView imageViewBack;
    @BindView(R.id.imageViewBlurBackground)
    ImageView imageViewBlur;

    /*
     * Tab Layout
     * */
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Each flag is true while the grid shows that tab's sticker set, so reselecting the tab can
     * tell whether to hide or reopen the grid.
     */
    boolean isSmileyOpened = false;
    boolean isThumbOpened = false;
    boolean isRandomOpened = false;
    /**
     * Snapshot of the StickerView's stickers taken on save; index i here must match index i in
     * stickerPathsList.
     */
    List<Sticker> allStickers;
    @BindView(R.id.sticker_view)
    StickerView stickerView;
    /**
     * One StickerModel per sticker, built in the naming dialog and sent as the "allStickers"
     * extra; it is cleared before each save so repeated saves do not pile up entries.
     */
    ArrayList<StickerModel> arrayList = new ArrayList<>();
    /**
     * Absolute PNG paths appended by saveImageToExternalStorage in sticker order, one per
     * successfully written file.
     */
    ArrayList<String> stickerPathsList = new ArrayList<>();

    /*
     * Code for rotated Sticker
     * */
    File fileRotatedAngle;
    /**
     * Request code passed with the storage permission request.
     */
    public static final int PERM_RQST_CODE = 110;
    /*
     * Ad mob Interstitial
     * */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks the annotated
        // views up in it; until then recyclerView, tabLayout and the other bound fields are null.
        setContentView(R.layout.activity_stickers);
        ButterKnife.bind(this);
        //---Load Ads Here---//
        interstitialAd = new InterstitialAd(StickersActivity.this);
        interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interstitial_id));
        // The GDPR bundle rides along as AdMob network extras, and the same request shape is
        // rebuilt wherever the interstitial is reloaded.
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(StickersActivity.this)).build();
        interstitialAd.loadAd(adRequest);
        //---Load Ads Here---//
        recyclerView.setLayoutManager(new GridLayoutManager(this, 8));
        recyclerView.setHasFixedSize(true);
        // The grid stays hidden until a sticker tab is picked, because no adapter is set yet.
        recyclerView.setVisibility(View.INVISIBLE);

        setTabLayout();
        setBackgroundBlur();

        /*
         * Get Video Width and height from URI
         * */
        getData();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);
        // Metadata comes back as decimal strings, so they are parsed into the int fields used
        // later as scale-factor numerators.
        video_width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        video_height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            // The try block is there because release is declared to throw IOException; a failure
            // here is only printed and does not stop the screen from loading.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        /*
         * Get Video Width and height from URI
         * */
        init_controls_video();
        playVideo();

        setListeners();
        /*
         * Method for check permission
         * */
        checkPermissions();
    }

    /*
     * Method for check permission
     * */

    private void checkPermissions() {
        // A request is made only when at least one of the two storage permissions is missing; with
        // both granted no dialog appears.
        if (ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERM_RQST_CODE);
        }
    }


    private void setListeners() {
        // The delete icon sits at the selected sticker's top-left corner and removes it; the scale
        // icon at the bottom-right drives zooming.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));

        stickerView.setConstrained(true);

        // Every callback is empty: sticker edits are not tracked as they happen, and the current
        // state is read from getStickers only when saving.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }
        });

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before the activity finishes so its decoder and resources
                // are freed.
                simpleExoPlayer.release();
                finish();
            }
        });

        imageViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stickers nothing is written or launched and only a toast is shown.
                allStickers = stickerView.getStickers();
                if (allStickers.size() > 0) {
                    // An earlier save's stickers and paths are not carried into this one.
                    arrayList.clear();
                    stickerPathsList.clear();
                    // The rotation and file writing run off the UI thread inside BackgroundThread,
                    // with the progress dialog covering them.
                    new BackgroundThread(allStickers).execute();
                } else {
                    Toast.makeText(getApplicationContext(), "You must add atleast one sticker", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * An AsyncTask whose onPreExecute and onPostExecute run on the UI thread around
     * doInBackground; as an inner class it writes directly into the activity's stickerPathsList.
     */
    @SuppressLint("StaticFieldLeak")
    public class BackgroundThread extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        public List<Sticker> myStickersList;

        /**
         * The dialog is created here, on the UI thread of the save click, and shown in
         * onPreExecute.
         */
        public BackgroundThread(List<Sticker> stickers) {
            dialog = new ProgressDialog(StickersActivity.this);
            myStickersList = stickers;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Applying stickers. Please wait!!!");
            dialog.setCancelable(false);
            // Not cancelable, so the user cannot leave the dialog while the files are still being
            // written.
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This fills stickerPathsList from the worker thread; AsyncTask runs onPostExecute
            // only after this returns, so the list is complete when it is read there.
            rotateImages(myStickersList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A sticker whose image could not be written has no path to pair with it.
            if (stickerPathsList.size() < myStickersList.size()) {
                Toast.makeText(getApplicationContext(), "Could not save the stickers", Toast.LENGTH_LONG).show();
                return;
            }

            // Whole seconds since the epoch (for example 1234567 ms gives "1234"); used in the
            // default name and in most output file names.
            String ts = (Long.valueOf(System.currentTimeMillis() / 1000).toString());
            // The output goes to DeepFace, which may not exist yet.
            new File(Environment.getExternalStorageDirectory() + "/DeepFace").mkdir();

            /*
             * Set Output Name
             * */
            AlertDialog.Builder alert = new AlertDialog.Builder(StickersActivity.this);
            LinearLayout layout = new LinearLayout(StickersActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: left, top, right, bottom.
            params.setMargins(50, 0, 50, 100);
            final EditText input = new EditText(StickersActivity.this);
            input.setLayoutParams(params);
            input.setGravity(Gravity.TOP | Gravity.START);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            input.setLines(1);
            input.setMaxLines(1);
            // Prefilled default name, so submitting without typing still gives a unique base name.
            input.setText("stickers_" + ts);
            layout.addView(input, params);
            alert.setMessage("Set video name");
            alert.setTitle("Enter Video name");
            alert.setView(layout);
            alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // When ads are on, the output build waits for an ad to finish where one is
                    // ready; otherwise it starts at once.
                    if (HdwalpUtilityUnity.isAdsVisible) {
                        // The listener is added before show so the finish callback is not missed;
                        // the build and launch happen inside onUnityAdsFinish whatever the finish
                        // state.
                        UnityAds.addListener(new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // The listener removes itself first, so a later ad finishing
                                // cannot launch ProgressBarActivity a second time.
                                UnityAds.removeListener(this);
                                String videoName = input.getText().toString();

                                // In this path the name ends in "_001.mp4"; the other two paths
                                // append the timestamp instead.
                                String outputPath = Environment.getExternalStorageDirectory().getPath() + "/DeepFace/" + videoName + "_001.mp4";
                                for (int i = 0; i < allStickers.size(); i++) {
                                    // The ratio of video pixels to view pixels: with a 1080x1920
                                    // video in a 540x960 view, both factors are 2.0.
                                    float factor_x = (float) video_width / simpleExoPlayerView.getWidth();
                                    float factor_y = (float) video_height / simpleExoPlayerView.getHeight();
                                    float modified_width = factor_x * allStickers.get(i).getCurrentWidth();
                                    float modified_height = factor_y * allStickers.get(i).getCurrentHeight();
                                    // The sticker's center is scaled, then half the scaled size is
                                    // subtracted to get the top-left corner; for example, a 100 px
                                    // wide sticker centered at x 270 gives a width of 200 and x =
                                    // 540 - 100 = 440.
                                    int y = (int) (factor_y * allStickers.get(i).getMappedCenterPoint().y - modified_height / 2);
                                    int x = (int) (factor_x * allStickers.get(i).getMappedCenterPoint().x - modified_width / 2);
                                    // Sticker i is paired with path i; this holds because
                                    // rotateImages writes files in list order and onPostExecute
                                    // has already checked that there is a path for each sticker.
                                    StickerModel stickerModel = new StickerModel(stickerPathsList.get(i), x, y, inputPath, outputPath, modified_width, modified_height);
                                    arrayList.add(stickerModel);
                                }
                                // The player is released before handing off, since this screen
                                // will not play again.
                                simpleExoPlayer.release();
                                Intent intent = new Intent(StickersActivity.this, ProgressBarActivity.class);
                                intent.putExtra("type", "stickers");
                                intent.putExtra("allStickers", arrayList);
                                // If ProgressBarActivity is already in the task, the activities
                                // above it are cleared rather than a second copy being stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("stickersPathList", stickerPathsList);
                                startActivity(intent);
                            }

                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

                            }
                        });
                        // The rewarded placement is tried first, then the video placement; if
                        // neither is ready, no ad is shown and the output is built at once.
                        if (UnityAds.isReady(HdwalpUtilityUnity.revordedVideo)) {
                            UnityAds.show(StickersActivity.this, HdwalpUtilityUnity.revordedVideo);
                        } else if (UnityAds.isReady(HdwalpUtilityUnity.videoAds)) {
                            UnityAds.show(StickersActivity.this, HdwalpUtilityUnity.videoAds);
                        } else {
                            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(StickersActivity.this)).build();
                            // Only the interstitial is reloaded here; it is not shown in this
                            // path.
                            interstitialAd.loadAd(adRequest);
                            String videoName = input.getText().toString();
                            // The name is typed name + "_" + seconds timestamp, for example
                            // "clip_1234.mp4" under DeepFace.
                            String outputPath = Environment.getExternalStorageDirectory().getPath() + "/DeepFace/" + videoName + "_" + ts + ".mp4";
                            for (int i = 0; i < allStickers.size(); i++) {
                                float factor_x = (float) video_width / simpleExoPlayerView.getWidth();
                                float factor_y = (float) video_height / simpleExoPlayerView.getHeight();
                                float modified_width = factor_x * allStickers.get(i).getCurrentWidth();
                                float modified_height = factor_y * allStickers.get(i).getCurrentHeight();
                                int y = (int) (factor_y * allStickers.get(i).getMappedCenterPoint().y - modified_height / 2);
                                int x = (int) (factor_x * allStickers.get(i).getMappedCenterPoint().x - modified_width / 2);
                                StickerModel stickerModel = new StickerModel(stickerPathsList.get(i), x, y, inputPath, outputPath, modified_width, modified_height);
                                arrayList.add(stickerModel);
                            }
                            simpleExoPlayer.release();
                            Intent intent = new Intent(StickersActivity.this, ProgressBarActivity.class);
                            intent.putExtra("type", "stickers");
                            intent.putExtra("allStickers", arrayList);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("stickersPathList", stickerPathsList);
                            startActivity(intent);
                        }
                    } else {
                        // The ads-off path builds the same models and launch as the no-ad-ready
                        // branch above.
                        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(StickersActivity.this)).build();
                        interstitialAd.loadAd(adRequest);
                        String videoName = input.getText().toString();
                        String outputPath = Environment.getExternalStorageDirectory().getPath() + "/DeepFace/" + videoName + "_" + ts + ".mp4";
                        for (int i = 0; i < allStickers.size(); i++) {
                            float factor_x = (float) video_width / simpleExoPlayerView.getWidth();
                            float factor_y = (float) video_height / simpleExoPlayerView.getHeight();
                            float modified_width = factor_x * allStickers.get(i).getCurrentWidth();
                            float modified_height = factor_y * allStickers.get(i).getCurrentHeight();
                            int y = (int) (factor_y * allStickers.get(i).getMappedCenterPoint().y - modified_height / 2);
                            int x = (int) (factor_x * allStickers.get(i).getMappedCenterPoint().x - modified_width / 2);
                            StickerModel stickerModel = new StickerModel(stickerPathsList.get(i), x, y, inputPath, outputPath, modified_width, modified_height);
                            arrayList.add(stickerModel);
                        }
                        simpleExoPlayer.release();
                        Intent intent = new Intent(StickersActivity.this, ProgressBarActivity.class);
                        intent.putExtra("type", "stickers");
                        intent.putExtra("allStickers", arrayList);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("stickersPathList", stickerPathsList);
                        startActivity(intent);
                    }
                }
            });
            alert.show();
            /*
             * Set Output Name
             * */
        }
    }

    /**
     * Tabs 0 to 2 show bundled sticker sets in the grid and tab 3 opens the system image picker;
     * the indicator is grey while the grid is closed and blue while a set is open.
     */
    private void setTabLayout() {
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0: {
                        // A new adapter is built on every selection; it receives this activity
                        // together with the drawable ids for that set.
                        StickersAdapter stickersAdapter = new StickersAdapter(StickersActivity.this, arrayImagesFaces);
                        recyclerView.setAdapter(stickersAdapter);
                        stickersAdapter.notifyDataSetChanged();
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        recyclerView.setVisibility(View.VISIBLE);
                        isSmileyOpened = true;
                    }
                    break;
                    case 1: {
                        StickersAdapter stickersAdapter = new StickersAdapter(StickersActivity.this, arrayImagesThumb);
                        recyclerView.setAdapter(stickersAdapter);
                        stickersAdapter.notifyDataSetChanged();
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        recyclerView.setVisibility(View.VISIBLE);
                        isThumbOpened = true;
                    }
                    break;
                    case 2: {
                        StickersAdapter stickersAdapter = new StickersAdapter(StickersActivity.this, arrayImagesRandom);
                        recyclerView.setAdapter(stickersAdapter);
                        stickersAdapter.notifyDataSetChanged();
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        recyclerView.setVisibility(View.VISIBLE);
                        isRandomOpened = true;
                    }
                    break;
                    case 3: {
                        // Tab 3 has no bundled set, so the grid is hidden while the picker is
                        // open.
                        recyclerView.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(ACTION_GET_CONTENT);
                        // Request code 500 is the one onActivityResult checks for the picked
                        // image.
                        startActivityForResult(Intent.createChooser(intent, "Select Sticker"), 500);
                    }
                    break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clearing the flag on leaving a tab means that coming back by selection, not
                // reselection, always reopens the grid.
                int position = tab.getPosition();
                switch (position) {
                    case 0: {
                        isSmileyOpened = false;
                    }
                    break;
                    case 1: {
                        isThumbOpened = false;
                    }
                    break;
                    case 2: {
                        isRandomOpened = false;
                    }
                    break;
                    case 3: {
                    }
                    break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting toggles: if the set is open the grid is set GONE and the indicator
                // turns grey, otherwise the grid is refilled and shown.
                int position = tab.getPosition();
                switch (position) {
                    case 0: {
                        if (isSmileyOpened) {
                            recyclerView.setVisibility(View.GONE);
                            isSmileyOpened = false;
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));
                        } else {
                            isSmileyOpened = true;
                            recyclerView.setVisibility(View.VISIBLE);
                            StickersAdapter stickersAdapter = new StickersAdapter(StickersActivity.this, arrayImagesFaces);
                            recyclerView.setAdapter(stickersAdapter);
                            stickersAdapter.notifyDataSetChanged();
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        }
                    }
                    break;
                    case 1: {
                        if (isThumbOpened) {
                            recyclerView.setVisibility(View.GONE);
                            isThumbOpened = false;
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));
                        } else {
                            isThumbOpened = true;
                            recyclerView.setVisibility(View.VISIBLE);
                            StickersAdapter stickersAdapter = new StickersAdapter(StickersActivity.this, arrayImagesThumb);
                            recyclerView.setAdapter(stickersAdapter);
                            stickersAdapter.notifyDataSetChanged();
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        }
                    }
                    break;
                    case 2: {
                        if (isRandomOpened) {
                            isRandomOpened = false;
                            recyclerView.setVisibility(View.GONE);
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            StickersAdapter stickersAdapter = new StickersAdapter(StickersActivity.this, arrayImagesRandom);
                            recyclerView.setAdapter(stickersAdapter);
                            stickersAdapter.notifyDataSetChanged();
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                            isRandomOpened = true;
                        }
                    }
                    break;
                    case 3: {
                        // Reselecting tab 3 opens the picker again, so several images can be added
                        // one after another.
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Sticker"), 500);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Builds an ExoPlayer with adaptive track selection driven by a bandwidth meter, and the
     * default extractors used to build the media source in playVideo.
     */
    private void init_controls_video() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();
    }

    private void getData() {
        // The caller has to pass the video as a "uri" string extra; it is kept for playback and
        // also resolved to a file path.
        uri = Uri.parse(getIntent().getStringExtra("uri"));
        // A file path is needed because MediaMetadataRetriever is given a path, and each
        // StickerModel carries it as the input.
        inputPath = VideoUtils.getRealPathFromURI(StickersActivity.this, uri);

    }

    /**
     * Resource ids for the tab 0 set, 29 faces.
     */
    int[] arrayImagesFaces = {R.drawable.facesa, R.drawable.facesb, R.drawable.facesc, R.drawable.facesd, R.drawable.facese, R.drawable.facesf, R.drawable.facesg, R.drawable.facesh, R.drawable.facesi, R.drawable.facesj, R.drawable.facesk, R.drawable.facesl, R.drawable.facesm, R.drawable.facesn, R.drawable.faceso, R.drawable.facesp, R.drawable.facesq, R.drawable.facesr, R.drawable.facess, R.drawable.facest, R.drawable.facesu, R.drawable.facesv, R.drawable.facesw, R.drawable.facesx, R.drawable.facesy, R.drawable.facesz, R.drawable.facesxx, R.drawable.facesyy, R.drawable.faceszz};
    /**
     * Resource ids for the tab 1 set, 27 thumbs.
     */
    int[] arrayImagesThumb = {R.drawable.thumba, R.drawable.thumbb, R.drawable.thumbc, R.drawable.thumbd, R.drawable.thumbe, R.drawable.thumbf, R.drawable.thumbg, R.drawable.thumbh, R.drawable.thumbi, R.drawable.thumbj, R.drawable.thumbk, R.drawable.thumbl, R.drawable.thumbm, R.drawable.thumbn, R.drawable.thumbo, R.drawable.thumbp, R.drawable.thumbq, R.drawable.thumbr, R.drawable.thumbs, R.drawable.thumbt, R.drawable.thumbu, R.drawable.thumbv, R.drawable.thumbw, R.drawable.thumbx, R.drawable.thumby, R.drawable.thumbz, R.drawable.thumbzz};
    /**
     * Resource ids for the tab 2 set, 35 random stickers.
     */
    int[] arrayImagesRandom = {R.drawable.randoma, R.drawable.randomb, R.drawable.randomc, R.drawable.randomd, R.drawable.randome, R.drawable.randomf, R.drawable.randomg, R.drawable.randomh, R.drawable.randomi, R.drawable.randomj, R.drawable.randomk, R.drawable.randoml, R.drawable.randomm, R.drawable.randomn, R.drawable.randomo, R.drawable.randomp, R.drawable.randomq, R.drawable.randomr, R.drawable.randoms, R.drawable.randomt, R.drawable.randomu, R.drawable.randomv, R.drawable.randomw, R.drawable.randomx, R.drawable.randomy, R.drawable.randomz, R.drawable.randomaa, R.drawable.randombb, R.drawable.randomcc, R.drawable.randomdd, R.drawable.randomee, R.drawable.randomff, R.drawable.randomgg, R.drawable.randomhh, R.drawable.randomii};

    // Rotate each sticker's bitmap by its current angle and save it as "img<index>"
    private void rotateImages(List<Sticker> stickers) {
        // The index in the file name gives img0.png, img1.png and so on, so each save overwrites
        // the same files in Stickers.
        for (int i = 0; i < stickers.size(); i++) {
            // If no bitmap comes back, rotateBitmap writes nothing, stickerPathsList ends up
            // shorter than the sticker list, and onPostExecute stops with a toast.
            rotateBitmap(Utils.drawableToBitmap(stickers.get(i).getDrawable()), stickers.get(i).getCurrentAngle(), "img" + i);
        }
    }

    /**
     * A null source writes no file and adds no path.
     */
    private void rotateBitmap(Bitmap source, float angle, String fileName) {
        if (source != null) {
            Matrix matrix = new Matrix();
            // createBitmap with a rotation matrix returns the bounding box of the rotated image,
            // so 90 degrees swaps the width and height and 45 degrees enlarges both.
            matrix.postRotate(angle);
            source = Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), true);
            Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // The file is written only when a rotated bitmap was produced.
            if (rotatedBitmap != null) {
                saveImageToExternalStorage(rotatedBitmap, fileName);
            }
        }

    }

    /**
     * Writes the bitmap as Stickers/<filename>.png and records its path; it returns true on
     * success, and on any exception it returns false without adding a path.
     */
    public boolean saveImageToExternalStorage(Bitmap finalBitmap, String filename) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Stickers/");
        try {
            if (!myDir.exists()) {
                // mkdirs also creates any missing parent directories.
                myDir.mkdirs();
            }
            // fileRotatedAngle is replaced on every call, so it only ever refers to the last file
            // written.
            fileRotatedAngle = new File(myDir, filename + ".png");
            // createNewFile returns false when the file already exists, which does not matter
            // because FileOutputStream truncates it anyway.
            fileRotatedAngle.createNewFile();
            FileOutputStream out = new FileOutputStream(fileRotatedAngle);
            // PNG keeps the transparent corners left by rotation; the quality value 100 has no
            // effect on PNG.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The path is added only after the stream is closed, so a failed write leaves no entry
            // behind.
            stickerPathsList.add(fileRotatedAngle.getAbsolutePath());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void addSticker(int resId) {
        // The check uses <= 4, so a fifth sticker is accepted when four exist, and a sixth is
        // refused once five exist.
        if (stickerView.getStickers().size() <= 4) {
            Drawable drawable = ContextCompat.getDrawable(this, resId);
            DrawableSticker drawableSticker = new DrawableSticker(drawable);
            stickerView.addSticker(drawableSticker);
        } else {
            Toast.makeText(this, "You can only apply 5 stickers in this version", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same five-sticker cap for ready-made drawables, such as the scaled image from the picker.
     */
    public void addSticker(Drawable drawable) {
        if (stickerView.getStickers().size() <= 4) {
            DrawableSticker drawableSticker = new DrawableSticker(drawable);
            stickerView.addSticker(drawableSticker);
        } else {
            Toast.makeText(getApplicationContext(), "You can only apply 5 stickers in this version", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The caller must pass a TextSticker, because the Submit handler casts to it; the text is then
     * resized and redrawn.
     */
    private void enterStickerText(Sticker mCurrentEditTextSticker) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(50, 0, 50, 100);
        final EditText input = new EditText(this);
        input.setLayoutParams(params);
        input.setGravity(Gravity.TOP | Gravity.START);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setLines(1);
        input.setMaxLines(1);
        // Prefilled with a seconds timestamp so the field is never empty on submit.
        input.setText("stickervideo_" + (Long.valueOf(System.currentTimeMillis() / 1000).toString()));
        layout.addView(input, params);
        alert.setMessage("Enter text");
        alert.setTitle("Text");
        alert.setView(layout);

        alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String text = input.getText().toString();
                dialog.dismiss();
                ((TextSticker) mCurrentEditTextSticker).setText(text);
                ((TextSticker) mCurrentEditTextSticker).resizeText();
                // invalidate forces the StickerView to redraw with the new text.
                stickerView.invalidate();
            }

        });
        alert.show();
    }

    /**
     * Playback reads straight from uri, and the player is prepared paused; any failure is printed
     * and leaves the player unprepared.
     */
    private void playVideo() {
        try {
            String userAgent = Util.getUserAgent(this, "DeepFace");
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(mediaSource);
            // Keeping playWhenReady false shows the video without starting it, so stickers are
            // placed over a still frame.
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The player is released after super, which has already begun finishing the activity.
        simpleExoPlayer.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker started by tab 3 are handled; a cancelled pick or a null
        // Intent adds nothing.
        if (requestCode == 500) {
            if (resultCode == RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                Bitmap sticker_icon;
                try {
                    InputStream stream = getContentResolver().openInputStream(imageUri);
                    Bitmap picked = BitmapFactory.decodeStream(stream);
                    stream.close();
                    // Content that is no image decodes to null and adds no sticker.
                    if (picked != null) {
                        // Scaled to a fixed 150x150 without filtering, so the aspect ratio is not
                        // kept: a 300x150 image becomes square.
                        sticker_icon = Bitmap.createScaledBitmap(picked, 150, 150, false);
                        Drawable drawable = new BitmapDrawable(getResources(), sticker_icon);
                        // The picked image still goes through the five-sticker cap in addSticker.
                        addSticker(drawable);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused without releasing the player, so the prepared media stays loaded for
        // when the user comes back.
        simpleExoPlayer.setPlayWhenReady(false);
    }
/*
     Code for blur background starts from here
     */

    private void setBackgroundBlur() {
        // FrameVideo is a shared singleton holding a bitmap; when it holds none, the blur view
        // keeps whatever image its layout gives it.
        Bitmap bitmap = FrameVideo.getInstance().getBitmap();
        if (bitmap != null) {
            imageViewBlur.setImageBitmap(bitmap);
        }
    }



}
