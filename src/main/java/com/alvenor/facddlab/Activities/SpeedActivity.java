/*
 * Lets the user preview a video at a chosen speed and then passes an output name, the source path
 * and that speed to ProgressBarActivity. onCreate reads the "uri" extra, labels the seek bar,
 * fills the blurred background from a shared frame bitmap, builds an ExoPlayer, prepares the video
 * paused and reads its duration. Seek bar sections 0 to 7 map to speeds 0.25 to 2.00 in steps of
 * 0.25. The mapping is applied live to playback, and again on save to build an ffmpeg argument
 * array. Save asks for a file name, may first wait for a Unity ad, then releases the player and
 * opens the progress screen.
 */
package com.alvenor.facddlab.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.FrameVideo;
import com.alvenor.facddlab.Utils.GDPR;
import com.alvenor.facddlab.Utils.HdwalpUtilityUnity;
import com.alvenor.facddlab.Utils.VideoUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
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
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.xw.repo.BubbleSeekBar;

import java.io.File;

public class SpeedActivity extends AppCompatActivity {
    /**
     * These view fields stay null until ButterKnife.bind runs in onCreate.
     */
    ImageView save, back, imageViewBackgroundBlurSpeed;
    BubbleSeekBar bubbleSeekBar;
    /**
     * Holds the speed chosen at save time, from 0.25 to 2. It stays 0 until increaseSpeed runs,
     * and it is sent as the "speed" extra.
     */
    float videospeed = 0;

    /**
     * Created in init_video_controls and read by playVideo, which is why the first must run before
     * the second.
     */
    ExtractorsFactory extractorsFactory;
    SimpleExoPlayer simpleExoPlayer;
    PlayerView simpleExoPlayerView;
    /**
     * Parsed from the "uri" extra; the player, the duration lookup and the path resolution on save
     * all read it.
     */
    Uri uri;
    /**
     * The output file under the DeepFace folder. It is set only by increaseSpeed, so every save
     * path calls that method before it reads dest.
     */
    File dest;
    InterstitialAd interstitialAd;
    /**
     * filePrefix is the name typed in the dialog; original_path is the file path resolved from uri
     * when the user saves.
     */
    String filePrefix, original_path;
    /**
     * Read from the source video in onCreate and passed on as the "duration" extra.
     */
    int duration;
    /**
     * The ffmpeg argument list, rebuilt on every call to increaseSpeed from original_path,
     * videospeed and dest.
     */
    String[] complexCommand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_speed);
        // Must run before any method below, because they all use bound views such as the seek bar,
        // the buttons and the player view.
        ButterKnife.bind(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interstitial_id));

        // The ad request carries the network extras bundle from GDPR.getBundleAd. The same request
        // is built again on each save.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(this))
                .build();
        interstitialAd.loadAd(adRequest);
        // getData runs first because playVideo and the duration lookup both need uri.
        getData();
        setSeekbarValues();
        setBackgroundBlur();
        // The player and the extractor factory must exist before playVideo builds its media
        // source.
        init_video_controls();
        playVideo();
        setListeners();
        duration = VideoUtils.getVideoDuration(SpeedActivity.this, uri);


    }

    private void setListeners() {
        // Back releases the player before finishing; onDestroy calls release again afterwards.
        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleExoPlayer.release();
                finish();
            }
        });
        // Save builds its name dialog in code: one single-line text field inside a vertical
        // LinearLayout, with margins given in pixels.
        save.setOnClickListener(view -> {
            // create an alert builder
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(50, 0, 50, 100);
            final EditText input = new EditText(this);
            input.setLayoutParams(params);
            input.setGravity(Gravity.TOP | Gravity.START);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            input.setLines(1);
            input.setMaxLines(1);
            // The default name is "video_" followed by the current time in whole seconds. For
            // example, 1234567890123 ms gives "video_1234567890".
            input.setText("video_" + Long.valueOf(System.currentTimeMillis() / 1000).toString());
            layout.addView(input, params);
            builder.setMessage("Set video name");
            builder.setTitle("Enter Name");
            builder.setView(layout);
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // Submit runs the same save steps on three paths. If ads are on and a placement is
            // ready, the steps wait for the ad to finish. If ads are on but no placement is ready,
            // or if ads are off, the steps run at once.
            builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When ads are visible, a listener is registered first so that the save steps
                    // can run from onUnityAdsFinish once an ad has been shown.
                    if (HdwalpUtilityUnity.isAdsVisible) {
                        UnityAds.addListener(new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // The listener removes itself so that a later ad finishing does
                                // not run the save a second time.
                                UnityAds.removeListener(this);
                                HdwalpUtilityUnity.showVideosAds(SpeedActivity.this);
                                // The name and the source path are read before increaseSpeed,
                                // because that method puts original_path into the command and
                                // builds dest from the name.
                                filePrefix = input.getText().toString();
                                original_path = VideoUtils.getRealPathFromURI(SpeedActivity.this, uri);
                                // The player is released here because the screen is being left for
                                // the progress screen.
                                simpleExoPlayer.release();
                                increaseSpeed(filePrefix);
                                AdRequest adRequest = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(SpeedActivity.this))
                                        .build();
                                interstitialAd.loadAd(adRequest);
                                // The extras sent here are the duration, the type "speed", the
                                // speed multiplier and the source and destination paths.
                                Intent intent = new Intent(SpeedActivity.this, ProgressBarActivity.class);
                                intent.putExtra("duration",duration);
                                intent.putExtra("type","speed");
                                intent.putExtra("speed", videospeed);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // dest was set by increaseSpeed a few lines earlier; reading it
                                // before that call would hit a null field on the first save.
                                intent.putExtra("destination", dest.getAbsolutePath());
                                intent.putExtra("path", original_path);
                                startActivity(intent);
                                dialog.dismiss();
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

                            }
                        });
                        // The revordedVideo placement is tried first, then videoAds. Either show
                        // ends in the onUnityAdsFinish callback above, which performs the save.
                        if (UnityAds.isReady(HdwalpUtilityUnity.revordedVideo)) {
                            UnityAds.show(SpeedActivity.this, HdwalpUtilityUnity.revordedVideo);
                        } else {
                            if (UnityAds.isReady(HdwalpUtilityUnity.videoAds)) {
                                UnityAds.show(SpeedActivity.this, HdwalpUtilityUnity.videoAds);
                            } else {
                                // Neither placement is ready, so the same save steps run right
                                // away instead of in the callback.
                                HdwalpUtilityUnity.showVideosAds(SpeedActivity.this);
                                filePrefix = input.getText().toString();
                                original_path = VideoUtils.getRealPathFromURI(SpeedActivity.this, uri);
                                simpleExoPlayer.release();
                                increaseSpeed(filePrefix);
                                AdRequest adRequest = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(SpeedActivity.this))
                                        .build();

                                interstitialAd.loadAd(adRequest);

                                Intent intent = new Intent(SpeedActivity.this, ProgressBarActivity.class);
                                intent.putExtra("duration",duration);
                                intent.putExtra("type","speed");
                                intent.putExtra("speed", videospeed);

                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("destination", dest.getAbsolutePath());
                                intent.putExtra("path", original_path);
                                startActivity(intent);
                                dialog.dismiss();


                            }
                        }
                    } else {
                        // Ads are off, so the save steps run directly, in the same order as the
                        // other two paths.
                        HdwalpUtilityUnity.showVideosAds(SpeedActivity.this);
                        filePrefix = input.getText().toString();
                        original_path = VideoUtils.getRealPathFromURI(SpeedActivity.this, uri);
                        simpleExoPlayer.release();
                        increaseSpeed(filePrefix);
                        AdRequest adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(SpeedActivity.this))
                                .build();
                        interstitialAd.loadAd(adRequest);

                        Intent intent = new Intent(SpeedActivity.this, ProgressBarActivity.class);
                        intent.putExtra("duration",duration);
                        intent.putExtra("type","speed");
                        intent.putExtra("speed", videospeed);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("destination", dest.getAbsolutePath());
                        intent.putExtra("path", original_path);
                        startActivity(intent);
                        dialog.dismiss();


                    }
                }
            });

            //display dialog
            builder.show();
        });

    }

    private void setBackgroundBlur() {
        // Uses the bitmap held by the FrameVideo singleton. When it is null, the image view keeps
        // whatever image the layout gives it.
        Bitmap bitmap = FrameVideo.getInstance().getBitmap();
        if (bitmap != null) {
            imageViewBackgroundBlurSpeed.setImageBitmap(bitmap);
        }
    }

    private void init_video_controls() {
        // Adaptive track selection is driven by a default bandwidth meter. The extractor factory
        // is kept in a field for playVideo.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();
    }

    private void getData() {
        // The activity expects the video location as a "uri" string extra.
        String path = getIntent().getStringExtra("uri");
        uri = Uri.parse(path);
    }

    private void setSeekbarValues() {
        bubbleSeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @NonNull
            @Override
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                // Replaces the section labels so that indexes 0 to 7 read "0.25" to "2.00".
                array.clear();
                array.put(0, "0.25");
                array.put(1, "0.50");
                array.put(2, "0.75");
                array.put(3, "1.00");
                array.put(4, "1.25");
                array.put(5, "1.50");
                array.put(6, "1.75");
                array.put(7, "2.00");
                return array;
            }
        });

        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // The track, thumb and bubble colours are set again on every progress change.
                bubbleSeekBar.setSecondTrackColor(getResources().getColor(R.color.progressbarcolor));
                bubbleSeekBar.setThumbColor(getResources().getColor(R.color.progressbarcolor));
                bubbleSeekBar.setBubbleColor(getResources().getColor(R.color.progressbarcolor));

                // Maps a section index to a speed as (index + 1) × 0.25. For example, 3 becomes
                // 1.0 and 7 becomes 2.0. Any value that is not exactly 0 to 7 passes through
                // unchanged.
                if (progressFloat == 0) {
                    progressFloat = (float) 0.25;
                } else if (progressFloat == 1) {
                    progressFloat = (float) 0.5;
                } else if (progressFloat == 2) {
                    progressFloat = (float) 0.75;
                } else if (progressFloat == 3) {
                    progressFloat = (float) 1;
                } else if (progressFloat == 4) {
                    progressFloat = (float) 1.25;
                } else if (progressFloat == 5) {
                    progressFloat = (float) 1.5;
                } else if (progressFloat == 6) {
                    progressFloat = (float) 1.75;
                } else if (progressFloat == 7) {
                    progressFloat = (float) 2;
                }

                // The same value is used for speed and pitch, so the preview's audio pitch moves
                // together with its speed. For example, section 1 plays at 0.5 with pitch 0.5.
                PlaybackParameters parameters = new PlaybackParameters(progressFloat, progressFloat);
                simpleExoPlayer.setPlaybackParameters(parameters);

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }
        });
    }

    private void increaseSpeed(String filePrefix) {
        // The output folder is DeepFace at the root of external storage, created when it is
        // absent.
        File file = new File(Environment.getExternalStorageDirectory() + "/DeepFace");
        if (!file.exists()) {
            file.mkdir();
        }
        this.filePrefix = filePrefix;
        // For example, the name "clip" gives DeepFace/clip.mp4. Because ffmpeg is given -y, an
        // existing file with that name is overwritten.
        this.dest = new File(file, this.filePrefix + ".mp4");

        // The seek bar is read again here instead of reusing the playback value. The same mapping
        // applies, so section 5 becomes 1.5.
        videospeed = bubbleSeekBar.getProgressFloat();
        if (videospeed == 0) {
            videospeed = (float) 0.25;
        } else if (videospeed == 1) {
            videospeed = (float) 0.5;
        } else if (videospeed == 2) {
            videospeed = (float) 0.75;
        } else if (videospeed == 3) {
            videospeed = (float) 1;
        } else if (videospeed == 4) {
            videospeed = (float) 1.25;
        } else if (videospeed == 5) {
            videospeed = (float) 1.5;
        } else if (videospeed == 6) {
            videospeed = (float) 1.75;
        } else if (videospeed == 7) {
            videospeed = (float) 2;
        }


        // setpts and atempo both receive videospeed. For example, 0.5 gives
        // "[0:v]setpts=0.5*PTS[v];[0:a]atempo=0.5[a]". The output is mapped from those two streams
        // and re-encoded as mpeg4 at 2097k and 60 fps.
        complexCommand = new String[]{"ffmpeg", "-y", "-i", original_path, "-filter_complex", "[0:v]setpts=" + videospeed + "*PTS[v];[0:a]atempo=" + videospeed + "[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", dest.getAbsolutePath()};
    }

    private void playVideo() {
        try {
            // The user agent is built from the context with the app string "DeepFace".
            String userAgent = Util.getUserAgent(this, "DeepFace");
            DefaultDataSourceFactory defaultDataSourceFactory =
                    new DefaultDataSourceFactory(
                            this,
                            userAgent
                    );
            // The handler and listener are passed as null, so this source reports no load events.
            MediaSource mediaSource = new ExtractorMediaSource(
                    uri,
                    defaultDataSourceFactory,
                    extractorsFactory,
                    null,
                    null
            );
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            // The player is prepared but left paused, so the video loads without starting until
            // the user presses play.
            simpleExoPlayer.prepare(mediaSource);
            simpleExoPlayer.setPlayWhenReady(false);

        } catch (Exception exception) {
            // Setup failures are only printed; the screen stays open.
            exception.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen is left. The player is released on back, save or destroy.
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity ends. The back and save paths have already
        // released it before this runs.
        simpleExoPlayer.release();
    }

}
