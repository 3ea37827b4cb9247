/*
 * Shows a paused preview of the video whose URI arrives in the intent, over a background picture
 * taken from FrameVideo, and lets the user pick an audio track that is passed on with the video to
 * IncreaseAudioActivity. onCreate reads the intent, builds the player, prepares the video, then
 * sets the background and click handlers. The order matters because playVideo uses the player and
 * extractors factory that init_controls creates. The fromHomeScreen flag links onActivityResult
 * and onResume: after a track is picked the player is released and the flag cleared, and onResume
 * builds and prepares a new player whenever the flag is false.
 */
package com.alvenor.facddlab.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.FrameVideo;
import com.google.android.exoplayer2.ExoPlayerFactory;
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class BgMusicActivity extends AppCompatActivity {

    ImageView back;
    ImageView addmusic;
    ImageView imageViewBackgroundBlur;
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer simpleExoPlayer;
    Uri videoUri;
    ExtractorsFactory extractorsFactory;
    /**
     * Request code that onActivityResult checks to recognise the audio picker's reply.
     */
    private static final int REQUEST_TAKE_AUDIO_MUSIC = 1;
    Uri selectedMusicUri;
    /**
     * True means the current player is still usable. It is cleared only after a track is picked,
     * which tells onResume to rebuild the player.
     */
    boolean fromHomeScreen = true;
    /**
     * Set when a track has been picked, and reset in onResume when the flag above is true.
     */
    boolean isResultActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_bg_music);
        ButterKnife.bind(this);
        getData();
        init_controls();
        playVideo();
        setBackgroundBg();
        setListeners();
    }

    private void getData() {

        Intent intent = getIntent();
        String uri = intent.getStringExtra("uri");
        // A missing extra counts as true, so the first onResume does not rebuild the player that
        // onCreate just made.
        fromHomeScreen = intent.getBooleanExtra("fromHomeScreen", true);
        videoUri = Uri.parse(uri);
    }

    private void init_controls() {

        // Adaptive track selection driven by a bandwidth meter. The player must exist before
        // playVideo runs, and onResume repeats these same steps.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();

    }

    private void playVideo() {

        try {
            String userAgent = Util.getUserAgent(this, "DeepFace");
            // The data source factory reads local and content URIs, and network URIs sent with
            // this user agent.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            // Default extractors detect the container from the file content; the two nulls are the
            // event handler and listener, so no load events are reported.
            MediaSource videoSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(videoSource);
            // Prepared but not started, so the preview stays paused until playback is started from
            // the player view.
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception ex) {
            // Any failure is only logged, which leaves the view without a prepared source.
            ex.printStackTrace();
        }

    }

    private void setBackgroundBg() {
        // FrameVideo is a shared holder filled elsewhere; when it holds no bitmap, the background
        // keeps what the layout sets.
        Bitmap bitmap = FrameVideo.getInstance().getBitmap();
        if (bitmap != null) {
            imageViewBackgroundBlur.setImageBitmap(bitmap);
        }
    }

    private void setListeners() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before opening the picker, so a cancelled pick leaves the flag true and
                // onResume takes the else branch instead of rebuilding.
                fromHomeScreen = true;
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_TAKE_AUDIO_MUSIC);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a result other than RESULT_OK and changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_AUDIO_MUSIC) {

                selectedMusicUri = data.getData();
                isResultActivity = true;
                fromHomeScreen = false;
                Intent intent1 = new Intent(BgMusicActivity.this, IncreaseAudioActivity.class);
                // The preview player is freed before the next screen starts; only string forms of
                // the two URIs are handed over.
                simpleExoPlayer.release();
                intent1.putExtra("music", selectedMusicUri.toString());
                intent1.putExtra("videouri", videoUri.toString());
                startActivity(intent1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Frees the player before the default back handling finishes the activity; the back icon
        // also routes here.
        simpleExoPlayer.release();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The player was released when a track was picked; build a new one on return.
        if (videoUri != null && !fromHomeScreen) {

            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // The old player may still be held, for example after the home key, so it is released.
            simpleExoPlayer.release();
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            extractorsFactory = new DefaultExtractorsFactory();
            playVideo();
        } else if (fromHomeScreen) {
            isResultActivity = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; the player is kept, so returning without a pick resumes with the same
        // instance.
        simpleExoPlayer.setPlayWhenReady(false);
    }
}
