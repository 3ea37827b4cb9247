/*
 * Lays a movable crop frame over a clip and lets the user pick a time range on a two-thumb bar,
 * then starts an ffmpeg crop-and-cut job. onCreate reads the clip's size, rotation and length to
 * set up the frame view and the bar. A single click handler covers play, back, the aspect menu and
 * done. Play runs from the left thumb and is paused by a delayed Runnable at the right thumb.
 * cropVideo reads the frame and the range together, so both must be final before done is tapped.
 */
package com.alvenor.facddlab.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import com.alvenor.facddlab.Models.ContextModel;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.CropUtils.CropVideoView;
import com.alvenor.facddlab.Utils.CropUtils.VideoSliceSeekBarH;
import com.alvenor.facddlab.Utils.FrameVideo;

/**
 * Crops a clip, given by file path, to the frame drawn over it and to the range of the slice bar,
 * and hands the ffmpeg command to ProgressBarActivity, writing the output path it was given.
 */
public class CropActivityNew extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra keys shared by createIntent and onCreate; the two must stay in step or the paths read
     * back as null.
     */
    private static final String EXTRA_INPUT_PATH = "input_path";
    private static final String EXTRA_OUTPUT_PATH = "output_path";

    CropVideoView mCropVideoView;
    ImageView mIvPlay;
    ImageView backTrim;
    ImageView imgCropBlur;
    AppCompatImageView mIvAspectRatio;
    ImageView mIvDone;
    TextView mTvProgress;
    TextView mTvDuration;
    VideoSliceSeekBarH mTmbProgress;
    View mAspectMenu;
    TextView mTvAspectCustom;
    TextView mTvAspectSquare;
    TextView mTvAspectPortrait;
    TextView mTvAspectLandscape;
    TextView mTvAspect4by3;
    TextView mTvAspect16by9;

    /**
     * Set once in onCreate from the intent. Used for the metadata, the preview and both ends of
     * the ffmpeg command.
     */
    String inputPath;
    String outputPath;
    /**
     * Built on the thread that creates the activity, so stopAtEnd runs on the UI thread alongside
     * the view calls.
     */
    Handler handler = new Handler();
    /** Stops playback at the end of the selected range. */
    Runnable stopAtEnd = new Runnable() {
        @Override
        public void run() {
            // Only pauses; the position stays where playback stopped, and the next play seeks back
            // to the left thumb.
            mCropVideoView.pause();
        }
    };

    /**
     * Callers build the intent here so the extra keys match what onCreate reads.
     */
    public static Intent createIntent(Context context, String inputPath, String outputPath) {
        Intent intent = new Intent(context, CropActivityNew.class);
        intent.putExtra(EXTRA_INPUT_PATH, inputPath);
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        inputPath = getIntent().getStringExtra(EXTRA_INPUT_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);

        // A frame held by the FrameVideo singleton is shown in imgCropBlur when one is there;
        // otherwise the view keeps whatever the layout gives it.
        Bitmap bitmap = FrameVideo.getInstance().getBitmap();
        if (bitmap != null)
        imgCropBlur.setImageBitmap(bitmap);

        // A clip recorded upright is stored sideways with a rotation; ffmpeg turns it before the
        // crop, so the frame is laid over the turned picture.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Width, height and duration must be present: parseInt of a missing value throws and
        // onCreate fails.
        retriever.setDataSource(inputPath);
        int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // For example, a 1920x1080 clip tagged 90 is passed as 1080x1920, so the frame is laid
        // over the upright picture that ffmpeg crops.
        if ("90".equals(rotation) || "270".equals(rotation)) {
            mCropVideoView.setVideo(inputPath, height, width);
        } else {
            mCropVideoView.setVideo(inputPath, width, height);
        }

        // The bar works in milliseconds from 0 to the clip length, the same unit seekTo and
        // cropVideo use.
        mTmbProgress.setMaxValue(duration);
        mTvProgress.setText(getTime(0));
        mTvDuration.setText(getTime(duration));
        // Moving either thumb seeks the preview to the left thumb and refreshes both time labels.
        mTmbProgress.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
            @Override
            public void seekBarValueChanged(int leftThumb, int rightThumb) {
                mCropVideoView.seekTo(leftThumb);
                mTvProgress.setText(getTime(leftThumb));
                mTvDuration.setText(getTime(rightThumb));
            }
        });

        // One listener serves all ten views; onClick tells them apart by identity.
        for (View view : new View[]{mIvPlay, backTrim, mIvAspectRatio, mIvDone, mTvAspectCustom, mTvAspectSquare,
                mTvAspectPortrait, mTvAspectLandscape, mTvAspect4by3, mTvAspect16by9}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mIvPlay) {
            // Toggles playback. Pausing also drops the pending stop, so it cannot cut short a
            // later play.
            if (mCropVideoView.isPlaying()) {
                mCropVideoView.pause();
                handler.removeCallbacks(stopAtEnd);
            } else {
                // Plays only the selected range: with thumbs at 2000 and 7000 ms, it seeks to 2000
                // and pauses 5000 ms later.
                mCropVideoView.seekTo(mTmbProgress.getLeftProgress());
                mCropVideoView.start();
                handler.postDelayed(stopAtEnd, mTmbProgress.getRightProgress() - mTmbProgress.getLeftProgress());
            }
        } else if (view == backTrim) {
            finish();
        } else if (view == mIvAspectRatio) {
            // Tapping the aspect button opens the menu if it is hidden and closes it if it is
            // shown.
            mAspectMenu.setVisibility(mAspectMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (view == mIvDone) {
            cropVideo();
        } else {
            // The aspect items: custom frees the ratio; portrait is 9:16 and landscape 3:2.
            if (view == mTvAspectCustom) {
                mCropVideoView.setAspectRatio(0, 0);
            } else if (view == mTvAspectSquare) {
                mCropVideoView.setAspectRatio(1, 1);
            } else if (view == mTvAspectPortrait) {
                mCropVideoView.setAspectRatio(9, 16);
            } else if (view == mTvAspectLandscape) {
                mCropVideoView.setAspectRatio(3, 2);
            } else if (view == mTvAspect4by3) {
                mCropVideoView.setAspectRatio(4, 3);
            } else if (view == mTvAspect16by9) {
                mCropVideoView.setAspectRatio(16, 9);
            }
            // Picking any aspect item also closes the menu.
            mAspectMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the crop of the frame and the selected range and starts ProgressBarActivity with it.
     * For example, a square frame on a 320x240 clip gives "crop=240:240:40:0".
     */
    private void cropVideo() {
        // Stops the preview and the pending pause before handing over to the progress screen.
        mCropVideoView.pause();
        handler.removeCallbacks(stopAtEnd);
        Rect crop = mCropVideoView.getCropRect();
        int startMs = mTmbProgress.getLeftProgress();
        int endMs = mTmbProgress.getRightProgress();
        // With -ss before -i, ffmpeg seeks the input before decoding. A range of 2500 to 7000 ms
        // gives "-ss 2.5" and "-t 4.5".
        String[] complexCommand = new String[]{"ffmpeg", "-ss", String.valueOf(startMs / 1000.0), "-i", inputPath,
                "-t", String.valueOf((endMs - startMs) / 1000.0),
                "-vf", "crop=" + crop.width() + ":" + crop.height() + ":" + crop.left + ":" + crop.top, outputPath};
        new ContextModel().setContext(getApplicationContext());
        // The duration extra rounds up, so 4500 ms gives (4500 + 999) / 1000 = 5 seconds.
        Intent intent = new Intent(CropActivityNew.this, ProgressBarActivity.class);
        // Whole seconds, rounded up, for the progress.
        intent.putExtra("duration", (endMs - startMs + 999) / 1000);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", "nonsticker");
        intent.putExtra("command", complexCommand);
        intent.putExtra("destination", outputPath);
        intent.putExtra("original_path", inputPath);
        startActivity(intent);
    }

    /**
     * For example, 3725000 ms gives "01:02:05".
     */
    private String getTime(int ms) {
        // Integer division drops the milliseconds, so 999 ms shows as "00:00:00".
        int seconds = ms / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses the clip and cancels the scheduled stop so it does not fire
        // later.
        super.onPause();
        mCropVideoView.pause();
        handler.removeCallbacks(stopAtEnd);
    }
}
