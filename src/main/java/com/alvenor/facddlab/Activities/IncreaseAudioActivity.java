/*
 * Previews a clip and mixes a chosen music track into its sound. The clip and track uris come in
 * as extras, and ExoPlayer plays the clip paused. Save opens a name dialog; its Submit resolves
 * both uris to file paths, releases the player and builds the ffmpeg command and output file in
 * addMusic. It then sends the command to ProgressBarActivity. addMusic fills the dest and
 * complexCommand fields, so it must run before they are read.
 */
package com.alvenor.facddlab.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.VideoUtils;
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
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * Shows the clip chosen on BgMusicActivity and, on save, hands ProgressBarActivity an ffmpeg
 * command that mixes the picked track into the clip's sound for the clip's length.
 */
public class IncreaseAudioActivity extends AppCompatActivity {

    /**
     * dest and complexCommand are written by addMusic and read right after it in the Submit
     * handler. duration is set at the end of onCreate.
     */
    ImageView save, back;
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;
    Uri videoUri, musicUri;
    File dest;
    String filePrefix, original_path, music_path;
    int duration;
    String[] complexCommand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: getData supplies videoUri, and init_video_controls builds the player and
        // extractors that playVideo needs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_audio);
        save = findViewById(R.id.saveIncreaseAudio);
        back = findViewById(R.id.backIncreaseAudio);
        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerIncreaseAudio);
        getData();
        init_video_controls();
        playVideo();
        setListeners();
        // Forwarded as the "duration" extra on save.
        duration = VideoUtils.getVideoDuration(IncreaseAudioActivity.this, videoUri);
    }

    /**
     * Both extras must be present; Uri.parse of a missing string throws.
     */
    private void getData() {
        // Both extras are uri strings put by BgMusicActivity.
        videoUri = Uri.parse(getIntent().getStringExtra("videouri"));
        musicUri = Uri.parse(getIntent().getStringExtra("music"));
    }

    /**
     * Builds the player with an adaptive track selector driven by a bandwidth meter. The extractor
     * factory is kept in a field for playVideo.
     */
    private void init_video_controls() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();
    }

    /**
     * Prepares the local clip but leaves it paused until the user presses play. Any failure is
     * only printed, so the screen stays up without a picture.
     */
    private void playVideo() {
        try {
            String userAgent = Util.getUserAgent(this, "DeepFace");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            MediaSource mediaSource = new ExtractorMediaSource(videoUri, defaultDataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(mediaSource);
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleExoPlayer.release();
                finish();
            }
        });
        // The name field starts as "music_" plus the current Unix time in seconds, so untouched
        // names rarely collide.
        save.setOnClickListener(view -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are in pixels, not dp.
            params.setMargins(50, 0, 50, 100);
            final EditText input = new EditText(this);
            input.setLayoutParams(params);
            input.setGravity(Gravity.TOP | Gravity.START);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            input.setLines(1);
            input.setMaxLines(1);
            input.setText("music_" + Long.valueOf(System.currentTimeMillis() / 1000).toString());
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
            builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The name is used as typed; an empty one gives an output called ".mp4".
                    filePrefix = input.getText().toString();
                    original_path = VideoUtils.getRealPathFromURI(IncreaseAudioActivity.this, videoUri);
                    music_path = VideoUtils.getRealPathFromURI(IncreaseAudioActivity.this, musicUri);
                    // The player is released before leaving, since this screen is not returned to
                    // with it.
                    simpleExoPlayer.release();
                    // Must run before the intent is built: it sets dest and complexCommand, which
                    // are read just below.
                    addMusic(filePrefix);
                    Intent intent = new Intent(IncreaseAudioActivity.this, ProgressBarActivity.class);
                    // The whole clip length from VideoUtils, since amix keeps the clip's duration.
                    intent.putExtra("duration", duration);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", "nonsticker");
                    intent.putExtra("command", complexCommand);
                    intent.putExtra("destination", dest.getAbsolutePath());
                    intent.putExtra("original_path", original_path);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.show();
        });
    }

    /**
     * "name" gives DeepFace/name.mp4: the clip's picture copied, its sound mixed with the track.
     * amix with duration=first keeps the clip's length, whether the track is shorter or longer.
     */
    private void addMusic(String filePrefix) {
        // Output goes to a DeepFace folder at the external storage root; mkdir makes only that
        // last level.
        File folder = new File(Environment.getExternalStorageDirectory() + "/DeepFace");
        if (!folder.exists()) {
            folder.mkdir();
        }
        this.filePrefix = filePrefix;
        dest = new File(folder, this.filePrefix + ".mp4");
        // -y overwrites a file of the same name. The picture from the first input is copied
        // without re-encoding, and the mixed sound is encoded to AAC. [0:a] requires the clip to
        // have a sound track.
        complexCommand = new String[]{"ffmpeg", "-y", "-i", original_path, "-i", music_path, "-filter_complex", "[0:a][1:a]amix=inputs=2:duration=first[a]", "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", dest.getAbsolutePath()};
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the activity closes; the back button does the same.
        simpleExoPlayer.release();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses, keeping the prepared player for when the screen returns.
        simpleExoPlayer.setPlayWhenReady(false);
    }
}
