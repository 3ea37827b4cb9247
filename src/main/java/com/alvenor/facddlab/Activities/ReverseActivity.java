/*
 * Shows a chosen video in an ExoPlayer preview and, on save, builds an ffmpeg argument list that
 * plays it backwards, with the audio also reversed when the checkbox is ticked. onCreate reads the
 * "uri" extra, sets up the player and caches the duration, resolution and file path that the save
 * dialog depends on later. When both dimensions are at least 720, the video is first compressed
 * into a temporary file, and the command reads from that file instead. The command, output path,
 * source path and duration are then passed as extras to ProgressBarActivity.
 */
package com.alvenor.facddlab.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvenor.facddlab.Models.ContextModel;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.FrameVideo;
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.io.IOException;

public class ReverseActivity extends AppCompatActivity {
    SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;
    String uriString;
    Uri uri;
    @BindView(R.id.saveReverse)
    ImageView save;
    @BindView(R.id.backReverse)
    ImageView back;
    @BindView(R.id.imageViewBackgroundBlurReverse)
    ImageView backgroundImgBlur;
    @BindView(R.id.simpleExoPlayerReverse)
    PlayerView simpleExoPlayerView;

    @BindView(R.id.checkBoxAudioCheck)
    AppCompatCheckBox checkBoxAudio;
    String inputName;
    String dest_path;
    File fileCompressed;
    long startTime;
    long endTime;
    ProgressDialog progressDialog;
    /**
     * Created on the main thread with the activity, so the compressor callbacks post their dialog,
     * toast and startActivity work back onto the UI thread through it.
     */
    Handler handler = new Handler();
    String original_path;
    String widthHeightStr;
    String[] widthHeightArray;
    String filePrefix;

    /**
     * Filled only by reverseVideo, so reverseVideo must run before any intent puts this array as
     * the "command" extra.
     */
    String[] complexCommand;
    /**
     * Set once in onCreate and compared against 12000 in the save dialog; a value of 0 stops the
     * compressed path from starting ProgressBarActivity.
     */
    int duration ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);

        // Must come first because it sets uri, which playVideo and the metadata reads below all
        // use; init_video_controls must also run before playVideo so the player and
        // extractorsFactory exist.
        getData();
        init_video_controls();
        setBackgroundBg();
        playVideo();
        setListeners();

        duration= VideoUtils.getVideoDuration(this , uri);
        widthHeightStr = getVideoResolution(uri);
        original_path = VideoUtils.getRealPathFromURI(this, uri);
        // For "1280x720" the split yields ["1280", "720"], which the Submit handler parses back
        // into ints.
        widthHeightArray = widthHeightStr.split("x");
    }

    /**
     * Reads width and height from the media metadata and joins them with "x"; if either key is
     * absent, Integer.valueOf gets null and throws NumberFormatException out of onCreate.
     */
    public String getVideoResolution(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, uri);
        int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        String resolution = width + "x" + height;
        // release is wrapped because the call is declared to throw IOException; a failure there is
        // only logged and the resolution is still returned.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resolution;
    }


    private void getData() {

        // Uri.parse throws NullPointerException if the starting intent carries no "uri" extra.
        uriString = getIntent().getStringExtra("uri");
        uri = Uri.parse(uriString);
    }


    /**
     * Builds an adaptive track selector metered by a default bandwidth meter, creates the player
     * from it, and stores the extractor factory that playVideo passes to the media source.
     */
    private void init_video_controls() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();
    }


    private void playVideo() {

        try {

            String userAgent = Util.getUserAgent(this, "DeepFace");
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            // The two null arguments leave the source without an event handler or listener, so
            // load errors raise no callback here.
            MediaSource videoSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(videoSource);
            // The source is prepared so the first frame can show, but playback does not start on
            // its own.
            simpleExoPlayer.setPlayWhenReady(false);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Set listeners

    private void setListeners() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileNameDialog();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is released before finishing so its decoders do not outlive the
                // screen.
                simpleExoPlayer.release();
                finish();
            }
        });

    }

    private void setBackgroundBg() {
        // Shows the frame held by the FrameVideo singleton as the background; when it is null, the
        // layout's own image stays in place.
        Bitmap bitmap = FrameVideo.getInstance().getBitmap();
        if (bitmap != null) {
            backgroundImgBlur.setImageBitmap(bitmap);
        }
    }


    /**
     * Asks for the output name, then chooses between compressing first and reversing directly,
     * based on the cached duration and resolution.
     */
    private void openFileNameDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);


        LinearLayout parent = new LinearLayout(this);
        parent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixel values, not dp.
        layoutParams.setMargins(50, 0, 50, 100);

        final EditText input = new EditText(this);
        input.setLayoutParams(layoutParams);
        input.setGravity(Gravity.TOP | Gravity.START);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setLines(1);
        input.setMaxLines(1);
        // The default name uses whole seconds, for example 98765432100 ms gives
        // "reverse_98765432".
        String fileName = "reverse_" + Long.valueOf(System.currentTimeMillis() / 1000).toString();
        input.setText(fileName);


        parent.addView(input, layoutParams);

        alert.setMessage("New Name");
        alert.setTitle("Set video name");
        alert.setView(parent);

        alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Both fields get the same text, and reverseVideo uses it as the file name, so an
                // empty entry gives a file named ".mp4".
                inputName = input.getText().toString();
                filePrefix = input.getText().toString();
                dialog.dismiss();

                int width = Integer.parseInt(widthHeightArray[0]);
                int height = Integer.parseInt(widthHeightArray[1]);

                // Anything longer than 12000 only shows the toast; no command is built and the
                // activity stays open.
                if (duration <= 12000) {
                    // Both sides must reach 720 to compress: 1280x720 is compressed first, while
                    // 1280x480 or 720x640 is reversed directly.
                    if ((width >= 720) && (height >= 720)) {
                        compressVideo();
                    } else {
                        // Runs before the intent is built because it sets dest_path and
                        // complexCommand, which the extras read.
                        reverseVideo(inputName, false);

                        // The preview player is released before handing off, because the next
                        // screen is started with CLEAR_TOP.
                        simpleExoPlayer.release();
                        Intent intent = new Intent(ReverseActivity.this, ProgressBarActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("destination", dest_path);
                        intent.putExtra("path", original_path);
                        intent.putExtra("isAudioReverse",checkBoxAudio.isChecked());
                        intent.putExtra("command",complexCommand);
                        intent.putExtra("type","reverse");
                        // Duration is sent as a String here, not as an int.
                        intent.putExtra("duration",String.valueOf(duration));


                        startActivity(intent);

                    }
                }
                else
                    {
                        Toast.makeText(getApplicationContext(), "Sorry, you cannot reverse video greater than 3 minutes", Toast.LENGTH_LONG).show();
                    }
                }


        });
        alert.show();
    }


    // Compress video
    private void compressVideo() {
        // Output goes to a fixed file, TempVideos/abc.mp4, under external storage; the folder is
        // created with mkdirs before compression starts, so missing parent folders are also made.
        File dir = new File(Environment.getExternalStorageDirectory() + "/TempVideos");
        fileCompressed = new File(dir, "abc.mp4");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Compresses from the real file path at medium quality; each callback re-posts to handler
        // so that UI calls happen on the main thread.
        VideoCompress.compressVideoMedium(original_path, fileCompressed.getAbsolutePath(), new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("Compressing please wait");

                        progressDialog.setTitle("Compress Video");
                        progressDialog.show();
                        startTime = System.currentTimeMillis();
                    }
                });
            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();

                        endTime = System.currentTimeMillis();
                        // Passes true so that the command's -i points at the compressed file
                        // instead of original_path.
                        reverseVideo(inputName ,true);
                        Toast.makeText(getApplicationContext(), "compression finished.", Toast.LENGTH_LONG).show();

                       // A zero duration leaves the user on this screen after compression, with
                       // the player still alive.
                       if(duration != 0)
                       {
                           simpleExoPlayer.release();
                           Intent intent = new Intent(ReverseActivity.this, ProgressBarActivity.class);
                           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           intent.putExtra("destination", dest_path);
                           // The compressed file, not the original, is sent as "path", matching
                           // the input in complexCommand.
                           intent.putExtra("path", fileCompressed.getAbsolutePath());
                           intent.putExtra("isAudioReverse",checkBoxAudio.isChecked());
                           intent.putExtra("type","reverse");
                           intent.putExtra("duration",String.valueOf(duration));
                           intent.putExtra("command",complexCommand);
                           startActivity(intent);
                       }



                    }
                });
            }

            @Override
            public void onFail() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog closes and only a toast is shown; no command is
                        // built.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "compression failed", Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Progress updates are ignored, so the dialog shows only its fixed message.
            @Override
            public void onProgress(float percent) {

            }
        });

    }


    /**
     * Sets dest_path to DeepFace/<name>.mp4 under external storage and picks one of four ffmpeg
     * argument lists: the input is either the compressed or the original file, and "-af areverse"
     * is added only when the audio checkbox is ticked. For example, with the box ticked and no
     * compression, the list is ffmpeg -i <original> -vf reverse -af areverse <dest>.
     */
    private void reverseVideo(String inputName, boolean isCompress) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DeepFace");
        // mkdir makes only the last folder level, which is enough here because the parent is the
        // external storage root.
        if (!dir.exists()) dir.mkdir();

        filePrefix = inputName;

        File outputFile = new File(dir, filePrefix + ".mp4");
        dest_path = outputFile.getAbsolutePath();

        if (checkBoxAudio.isChecked())
        {
            if (isCompress) {
                // outputFile.getAbsolutePath() is the same string as dest_path, so both branches
                // write to the same output.
                complexCommand = new String[]{"ffmpeg", "-i", fileCompressed.getAbsolutePath(), "-vf", "reverse", "-af", "areverse", outputFile.getAbsolutePath()};

            } else {

                complexCommand = new String[]{"ffmpeg", "-i", original_path, "-vf", "reverse", "-af", "areverse", dest_path};

            }

        } else {
            if (isCompress) {
                complexCommand = new String[]{"ffmpeg", "-i", fileCompressed.getAbsolutePath(), "-vf", "reverse", dest_path};

            } else {

                complexCommand = new String[]{"ffmpeg", "-i", original_path, "-vf", "reverse", dest_path};

            }
        }


        // A new ContextModel receives the application context each time a command is built.
        new ContextModel().setContext(getApplicationContext());


    }

    // Lifecycle

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the player after the default back handling, since back does not go through the
        // back ImageView.
        simpleExoPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses playback; the player stays prepared so the preview can continue after
        // resume.
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed, covering exits that skip the back
        // paths.
        simpleExoPlayer.release();
    }

}
