/*
 * Starts FfmpegService with the job an editor passed in and binds to it to follow progress. On
 * connect it registers for updateClient calls and observes the service's percentage. 100 shows the
 * result card with share, delete and details, -1 shows a failure, and other values move the
 * circle. status and destination record the outcome, and goBack reports them to
 * VideoPickerActivity.
 */
package com.alvenor.facddlab.Activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvenor.facddlab.Models.StickerModel;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Services.FfmpegService;
import com.alvenor.facddlab.Utils.HdwalpUtilityUnity;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs an editor's job through FfmpegService and follows its percentage: the progress on the
 * circle, then the result (name, thumbnail, share, delete, details) at 100, or a failure at -1.
 */
public class ProgressBarActivity extends AppCompatActivity implements FfmpegService.Callbacks {
    @BindView(R.id.name)
    TextView nameTxt;
    @BindView(R.id.progressbar)
    CircleProgressBar circularProgressBar;
    @BindView(R.id.backProgress)
    ImageView imageViewBack;
    @BindView(R.id.pic_image)
    ImageView thumbnaill;
    @BindView(R.id.deleteProgressBar)
    ImageView delete;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.cardview)
    CardView cardView;
    @BindView(R.id.info)
    ImageView information;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.cancelProgress)
    TextView cancel;
    @BindView(R.id.adViewGallery)
    AdView adViewGallery;

    /**
     * Set when the binding connects and cleared if the service disconnects.
     */
    FfmpegService ffmpegService;
    /**
     * Stays null until showResult. share, delete and details build a File from it, and goBack adds
     * the uri only when it is set.
     */
    String destination;
    // "savedraft" once the result is there, "clear" before and after a delete; sent back to
    // VideoPickerActivity.
    String status = "clear";

    /**
     * The observer is tied to this activity's lifecycle, so it stops with the screen while the
     * started service keeps running.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ffmpegService = ((FfmpegService.LocalBinder) iBinder).getServiceInstance();
            ffmpegService.registerClient(ProgressBarActivity.this);
            ffmpegService.getPercentage().observe(ProgressBarActivity.this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer percent) {
                    if (percent == 100) {
                        showResult();
                    } else if (percent == -1) {
                        showFailure();
                    } else {
                        // Any value other than 100 and -1 is taken as a percentage for the circle.
                        circularProgressBar.setProgress(percent);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            ffmpegService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_bar);
        ButterKnife.bind(this);
        HdwalpUtilityUnity.showBannerAds(this, adViewGallery);
        // Started first so the job outlives the binding, then bound with BIND_AUTO_CREATE to reach
        // the progress.
        startFfmpegService();
        setListeners();
    }

    /**
     * Hands the editor's extras on to FfmpegService, which parses "duration" from a String: most
     * editors send it as an int, ReverseActivity as a String.
     */
    private void startFfmpegService() {
        Intent intent = new Intent(this, FfmpegService.class);
        // Copies every extra, including command, type and destination, before duration is
        // replaced.
        intent.putExtras(getIntent());
        // An int 5 or a String "5" both become "5"; a missing extra becomes "null".
        intent.putExtra("duration", String.valueOf(getIntent().getExtras().get("duration")));
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void setListeners() {
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the job and leaves without going through goBack, so VideoPickerActivity
                // gets no status.
                stopService(new Intent(ProgressBarActivity.this, FfmpegService.class));
                finish();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ProgressBarActivity.this,
                        "com.alvenor.facddlab.provider", new File(destination)));
                startActivity(Intent.createChooser(intent, "Share Video!"));
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result of delete is not checked. destination stays set, so goBack still
                // sends its uri, now with "clear".
                new File(destination).delete();
                status = "clear";
                cardView.setVisibility(View.GONE);
                nameTxt.setText("Video deleted");
                Toast.makeText(getApplicationContext(), "Video deleted successfully", Toast.LENGTH_LONG).show();
            }
        });

        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(destination);
                // The size is cut to whole KB: 1500 bytes shows as 1 KB.
                detail.setText("Name: " + file.getName() + "\nSize: " + file.length() / 1024 + " KB\nPath: " + file.getAbsolutePath());
                detail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The stickers job writes to its first sticker's output path; every other job to
     * "destination".
     */
    private void showResult() {
        // The "type" extra must be present, or this comparison throws.
        if (getIntent().getStringExtra("type").equals("stickers")) {
            ArrayList<StickerModel> allStickers = (ArrayList<StickerModel>) getIntent().getSerializableExtra("allStickers");
            destination = allStickers.get(0).getOutputPath();
        } else {
            destination = getIntent().getStringExtra("destination");
        }
        status = "savedraft";
        circularProgressBar.setProgress(100);
        nameTxt.setText(new File(destination).getName());
        // A file that cannot be decoded gives a null thumbnail, which leaves the image empty.
        thumbnaill.setImageBitmap(ThumbnailUtils.createVideoThumbnail(destination, MediaStore.Video.Thumbnails.MINI_KIND));
        cardView.setVisibility(View.VISIBLE);
        // Cancel is hidden once the job is done, leaving back as the way out.
        cancel.setVisibility(View.GONE);
    }

    private void showFailure() {
        nameTxt.setText("Video processing failed");
        Toast.makeText(getApplicationContext(), "Video processing failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the main screen with the result as a draft, or cleared when there is none.
     */
    private void goBack() {
        Intent intent = new Intent(this, VideoPickerActivity.class);
        // CLEAR_TOP brings back the existing picker and drops the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("status", status);
        if (destination != null) {
            intent.putExtra("uri", Uri.fromFile(new File(destination)).toString());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void updateClient(float data) {
        // The float is cut toward zero, so 42.9 shows as 42.
        circularProgressBar.setProgress((int) data);
    }

    @Override
    public void onBackPressed() {
        // Back and the back arrow both go through goBack, so the status is always reported.
        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unbinds; the started service keeps running until it stops itself or cancel stops
        // it.
        unbindService(serviceConnection);
    }
}
