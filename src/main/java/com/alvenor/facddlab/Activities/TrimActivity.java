/*
 * Lets the user choose a start and end second of a video, previews it, and builds the ffmpeg
 * command that ProgressBarActivity runs to cut that range. onCreate fixes the order of setup:
 * ButterKnife binds the views, init_controls creates the player and loads an interstitial, and
 * getData reads the uri. The blur background, player, listeners and seekbar are then set up from
 * that uri. The duration field first holds the whole video length in seconds and is overwritten by
 * cutvideo with the length of the chosen range. Saving asks for a file name, may show a Unity ad
 * first, then calls cutvideo and passes the command, destination and source path on.
 */
package com.alvenor.facddlab.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.alvenor.facddlab.Models.ContextModel;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.FrameVideo;
import com.alvenor.facddlab.Utils.GDPR;
import com.alvenor.facddlab.Utils.HdwalpUtilityUnity;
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TrimActivity extends AppCompatActivity {

    RangeSeekBar rangeSeekBar;
    ImageView backgroundImgBlur;
    TextView tvright;
    TextView tvleft;
    ImageView back;
    ImageView save;
    PlayerView simpleExoPlayerView;

    SimpleExoPlayer simpleExoPlayer;
    InterstitialAd interstitialAd;
    ExtractorsFactory extractorsFactory;
    Uri uri;
    private Runnable seekRunnable;
    /**
     * In seconds: the full video length after setValues, then the chosen length after cutvideo;
     * the save path goes on only when it is above zero.
     */
    int duration;

    /**
     * dest, command, originalPath and complexCommand are filled by cutvideo, and the
     * ProgressBarActivity intent reads them right after.
     */
    File dest;
    String command;
    String filePrefix;
    String originalPath;
    String[] complexCommand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        // Must run first, because the binding sets every view field that the later calls use.
        ButterKnife.bind(this);
        init_controls();
        // Must run before playVideo and setValues, since both read uri.
        getData();
        setBackgroundBlur();
        playVideo();
        setListeners();
        setValues();
    }

    private void getPermission() {
        int writepermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readpermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int camerapermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listpermission=new ArrayList<>();
        String[] permission=null;
        listpermission.clear();

        if (writepermission !=PackageManager.PERMISSION_GRANTED){
            listpermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readpermission !=PackageManager.PERMISSION_GRANTED){
            listpermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (camerapermission !=PackageManager.PERMISSION_GRANTED){
            listpermission.add(Manifest.permission.CAMERA);
        }
        if (!listpermission.isEmpty()){
            permission=listpermission.toArray(new String[listpermission.size()]);
        }
        if (permission != null && permission.length>0){
            ActivityCompat.requestPermissions(this,permission,100);
        }
    }

    /**
     * init video player
     */
    private void init_controls() {
        // The player is built once here and released when the user goes back, saves or the screen
        // is destroyed.
        TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interstitial_id));

        // The ad request carries the consent extras from GDPR.getBundleAd for the AdMob adapter.
        AdRequest adRequest = new AdRequest.Builder().
                addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd(TrimActivity.this)).build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * get video url from intent
     */
    private void getData() {
        // The launching intent must carry the video location as a string extra named "uri".
        uri = Uri.parse(getIntent().getStringExtra("uri"));
    }

    /**
     * set bitmap background
     */
    private void setBackgroundBlur() {
        // The frame comes from the FrameVideo singleton; with no frame the background image is
        // left as it is.
        Bitmap bitmap = FrameVideo.getInstance().getBitmap();
        if (bitmap != null)
        backgroundImgBlur.setImageBitmap(bitmap);
    }

    /**
     * play new video from uri
     */
    private void playVideo() {
        try {
            String userAgent = Util.getUserAgent(this, "DeepFace");
            DataSource.Factory factory = new DefaultDataSourceFactory(this, userAgent);
            // Prepared but kept paused, so playback starts only when the user presses play; any
            // setup error is only logged.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, factory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(mediaSource);
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * all click listeners
     */
    private void setListeners() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(TrimActivity.this);
                LinearLayout container = new LinearLayout(TrimActivity.this);
                container.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(50, 0, 50, 100);

                final EditText input = new EditText(TrimActivity.this);
                input.setLayoutParams(params);
                input.setGravity(Gravity.START | Gravity.TOP);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                input.setLines(1);
                input.setMaxLines(1);
                // The default name is "trim_" plus the epoch time in seconds, e.g. 123456789 ms
                // gives "trim_123456".
                input.setText("trim_" + (Long.valueOf(System.currentTimeMillis() / 1000l).toString()));


                container.addView(input, params);
                builder.setMessage("Set video name");
                builder.setTitle("Enter Video name");
                builder.setView(container);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With ads on, the trim waits for the ad: the listener does the work in
                        // onUnityAdsFinish and then removes itself. The rewarded placement is
                        // tried first, then the video placement; if neither is ready, or ads are
                        // off, the trim runs at once.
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
                                // The player is released before moving on to the progress screen.
                                // The range values are whole seconds, multiplied by 1000 for
                                // cutvideo.
                                simpleExoPlayer.release();
                                filePrefix = input.getText().toString();
                                cutvideo(rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000, filePrefix);
                                // duration now holds the chosen length, so an equal start and end
                                // give 0 and only a toast.
                                if (duration > 0) {
                                    Intent intent = new Intent(TrimActivity.this, ProgressBarActivity.class);
                                    intent.putExtra("duration", duration);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("type", "nonsticker");
                                    intent.putExtra("command", complexCommand);
                                    intent.putExtra("destination", dest.getAbsolutePath());
                                    intent.putExtra("original_path", originalPath);
                                    startActivity(intent);
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Video duration is too low to be processed.", Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                            }
                        });

                        if (UnityAds.isReady(HdwalpUtilityUnity.revordedVideo)) {
                            UnityAds.show(TrimActivity.this, HdwalpUtilityUnity.revordedVideo);
                        } else if (UnityAds.isReady(HdwalpUtilityUnity.videoAds)) {
                            UnityAds.show(TrimActivity.this, HdwalpUtilityUnity.videoAds);
                        } else {
                            // The same trim-and-forward steps as in onUnityAdsFinish, run without
                            // showing an ad.
                            simpleExoPlayer.release();
                            filePrefix = input.getText().toString();
                            cutvideo(rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000, filePrefix);
                            if (duration > 0) {
                                Intent intent = new Intent(TrimActivity.this, ProgressBarActivity.class);
                                intent.putExtra("duration", duration);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("type", "nonsticker");
                                intent.putExtra("command", complexCommand);
                                intent.putExtra("destination", dest.getAbsolutePath());
                                intent.putExtra("original_path", originalPath);
                                startActivity(intent);
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Video duration is too low to be processed.", Toast.LENGTH_LONG).show();
                            }
                        }
                        }else{
                            // With ads off, the trim runs at once with the same steps.
                            simpleExoPlayer.release();
                            filePrefix = input.getText().toString();
                            cutvideo(rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000, filePrefix);
                            if (duration > 0) {
                                Intent intent = new Intent(TrimActivity.this, ProgressBarActivity.class);
                                intent.putExtra("duration", duration);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("type", "nonsticker");
                                intent.putExtra("command", complexCommand);
                                intent.putExtra("destination", dest.getAbsolutePath());
                                intent.putExtra("original_path", originalPath);
                                startActivity(intent);
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Video duration is too low to be processed.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                });


                builder.show();


            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases the player before closing the screen.
                simpleExoPlayer.release();
                finish();
            }
        });
    }

    /**
     * set values at start
     */
    private void setValues() {
        // The duration is used as seconds: it sets the seekbar range 0..duration, and getTime
        // formats it, e.g. 95 shows "00:01:35".
        duration = VideoUtils.getVideoDuration(TrimActivity.this, uri);
        tvleft.setText("00:00:00");
        tvright.setText(getTime(duration));
        rangeSeekBar.setRangeValues(0, duration);
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(duration);
        rangeSeekBar.setEnabled(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                // Seekbar values are seconds and seekTo takes milliseconds, e.g. 12 seeks to 12000
                // ms.
                simpleExoPlayer.seekTo((int) minValue * 1000);
                tvleft.setText(getTime((int) bar.getSelectedMinValue()));
                tvright.setText(getTime((int) bar.getSelectedMaxValue()));
            }
        });

        // after one second, jump back to the range start if playback is past the range end
        seekRunnable = new Runnable() {
            @Override
            public void run() {
                if (simpleExoPlayer.getCurrentPosition() >= (rangeSeekBar.getSelectedMaxValue().intValue() * 1000)) {
                    simpleExoPlayer.seekTo(rangeSeekBar.getSelectedMinValue().intValue() * 1000);
                }
            }
        };
        // A Handler created here in onCreate runs its task on the main thread, where the player is
        // used.
        new Handler().postDelayed(seekRunnable, 1000);


    }

    /**
     * @param seconds current second
     * @return get seconds & convert into time format
     */
    private String getTime(int seconds) {
        // Splits the seconds into hours, minutes and seconds, each padded to two digits: 3725
        // gives 1 h, a remainder of 125, 2 min and 5 s, so "01:02:05".
        int hr = seconds / 3600;
        int rem = seconds % 3600;
        int mn = rem / 60;
        int sec = rem % 60;
        String hrStr = String.format("%02d", hr);
        String mnStr = String.format("%02d", mn);
        String secStr = String.format("%02d", sec);
        return hrStr + ":" + mnStr + ":" + secStr;
    }

    /**
     * set trim video parameters
     **/
    private void cutvideo(int startMs, int endMs, String fileName) {
        // Output goes to a DeepFace folder in external storage; mkdir creates only that last
        // folder.
        File folder = new File(Environment.getExternalStorageDirectory() + "/DeepFace");
        if (!folder.exists()) {
            folder.mkdir();
        }
        filePrefix = fileName;
        // The output name is the typed name plus "001.mp4", e.g. "trim_123456001.mp4".
        dest = new File(folder, filePrefix + "001.mp4");
        // The file path of the source on disk, found from the uri; ffmpeg takes it as input.
        originalPath = VideoUtils.getRealPathFromURI(getApplicationContext(), uri);
        // Example: a range of 5..20 s gives startMs 5000, endMs 20000 and duration 15, so the
        // command is ffmpeg -ss 5 -i <source> -to 15 -c copy <dest>, where -c copy copies the
        // streams without re-encoding.
        duration = (endMs - startMs) / 1000;
        complexCommand = new String[]{"ffmpeg", "-ss", "" + startMs / 1000, "-i", originalPath, "-to", "" + (duration), "-c", "copy", dest.getAbsolutePath()};
        command = TextUtils.join(" ", complexCommand);
        new ContextModel().setContext(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        simpleExoPlayer.release();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without releasing, so the player is still ready when the screen comes back.
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        simpleExoPlayer.release();
    }


}
