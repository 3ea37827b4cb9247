/*
 * Combines two videos into one side-by-side clip: the first comes from the "uri" extra, the second
 * is picked from the gallery, and each appears as a thumbnail in a two-column grid. videoPaths,
 * al_video, firsturi/secondUri and their durations are kept in step as clips are added or deleted
 * through openContextualMenu. On save, MergeVideo builds an ffmpeg argument array with a filter
 * graph for both videos and both audio streams, using volumes from VideoVolume. That array, the
 * output path and the longer duration are passed to ProgressBarActivity.
 */
package com.alvenor.facddlab.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alvenor.facddlab.Adapters.SideBySideAdapter;
import com.alvenor.facddlab.Models.Model_SideBySide;
import com.alvenor.facddlab.Models.VideoVolume;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.FrameVideo;
import com.alvenor.facddlab.Utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SideBySideActivity extends AppCompatActivity {

    ImageView back;
    ImageView addvideo,bgblur;
    ImageView save;
    RecyclerView recyclerview;
    /**
     * Thumbnail models in the order they were added; index i here matches index i in videoPaths
     * and the i-th "-i" input of the command.
     */
    ArrayList<Model_SideBySide> al_video = new ArrayList<>();
    Uri firsturi;
    Uri secondUri;
    SideBySideAdapter sideBySideAdapter;
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 100;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    /**
     * Real file paths in pick order; getVideoPathForConcatSideBySide turns each one into an "-i"
     * argument, so their order decides which clip is input 0 and which is input 1.
     */
    ArrayList<String> videoPaths;

    String dest_name;
    String[] complexCommand;
    String filePath;


    /**
     * A value of 0 for secondVideoDuration means no second clip is loaded; the Delete action
     * resets it to 0.
     */
    int videoDuration = 0;
    int secondVideoDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_by_side);
        ButterKnife.bind(this);



        // videoPaths must exist before getThumnail, which appends the first clip's path; getData
        // must run before the duration read because it sets firsturi.
        videoPaths = new ArrayList<>();
        setRecyclerViewLayout();
        getData();
        videoDuration = VideoUtils.getVideoDuration(this,firsturi);
        getThumnail(firsturi);
        setBackgroundBg();
        setListeners();
    }


    private void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        addvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list size counts the first clip too, so only one more video can be added.
                if(al_video.size() <2)
                {
                    uploadVideo();
                }
                else
                {
                    Toast.makeText(SideBySideActivity.this,"Only allowed to upload two videos" , Toast.LENGTH_SHORT).show();
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(SideBySideActivity.this);


                LinearLayout parent = new LinearLayout(SideBySideActivity.this);
                parent.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(50, 0, 50, 100);

                final EditText input = new EditText(SideBySideActivity.this);
                input.setLayoutParams(layoutParams);
                input.setGravity(Gravity.TOP | Gravity.START);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                input.setLines(1);
                input.setMaxLines(1);
                // Default name in whole seconds, for example 98765432100 ms gives "side_98765432".
                String videoName = "side_" + Long.valueOf(System.currentTimeMillis() / 1000).toString();
                input.setText(videoName);


                parent.addView(input, layoutParams);
                alert.setMessage("New Name ");
                alert.setTitle("Change video name");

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
                        String videoNameInput = input.getText().toString();
                        // Without a second clip, no command is built and only a toast is shown.
                        if (secondUri != null) {

                            // Must run before the extras are added, because it fills
                            // complexCommand and dest_name.
                            MergeVideo(videoNameInput);
                            Intent i = new Intent(SideBySideActivity.this, ProgressBarActivity.class);
                            i.putExtra("command",complexCommand);
                            i.putExtra("destination", dest_name);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("type", "nonsticker");

                            // Passes the larger of the two durations as an int extra; on a tie the
                            // first clip's value is used.
                            if( videoDuration > secondVideoDuration)
                            {
                                i.putExtra("duration",videoDuration);
                            }
                            else if(videoDuration < secondVideoDuration)
                            {
                                i.putExtra("duration",secondVideoDuration);
                            }
                            else{
                                i.putExtra("duration",videoDuration);
                            }

                            startActivity(i);
                        } else
                            {
                            Toast.makeText(getApplicationContext(), "Please upload second video", Toast.LENGTH_LONG).show();

                        }

                    }
                });
                alert.show();
            }
        });

    }

    private void setBackgroundBg()
    {
        Bitmap bitmap = FrameVideo.getInstance().getBitmap();
        if (bitmap != null)
        {
            bgblur.setImageBitmap(bitmap);
        }
    }

    private void setRecyclerViewLayout() {
        // Two columns, so the two clips sit next to each other in the grid.
        recyclerViewLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerview.setLayoutManager(recyclerViewLayoutManager);
        recyclerview.setHasFixedSize(true);
    }

    private void getData() {

        // Uri.parse throws NullPointerException if the intent has no "uri" extra.
        firsturi = Uri.parse(getIntent().getStringExtra("uri"));
    }


    private void uploadVideo() {
        try {
            // Opens the gallery's video list; the picked item comes back to onActivityResult under
            // REQUEST_TAKE_GALLERY_VIDEO.
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, REQUEST_TAKE_GALLERY_VIDEO);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, leaving the current clips
        // unchanged.
        if (resultCode != RESULT_OK || requestCode != REQUEST_TAKE_GALLERY_VIDEO) {
            return;
        }

        // The picked clip becomes the second input; getThumnail then appends its path and
        // thumbnail after the first clip's.
        secondUri = data.getData();

        secondVideoDuration = VideoUtils.getVideoDuration(this,secondUri);
        getThumnail(secondUri);
    }


    /**
     * Writes DeepFace/<name>.mp4 under external storage and builds the argument array. The filter
     * graph sizes a color canvas from the first clip, overlays input 0 at the top left and input 1
     * at the right edge, and mixes stream 1 of each input at the VideoVolume levels. For example,
     * a 1280x720 first clip gives "scale2ref=w=(1280+iw):h='max(720,ih)'".
     */
    private void MergeVideo(String videoName) {
        VideoVolume videoVolume = VideoVolume.getInstance();
        float firstVideoVolume = videoVolume.getFirstvolume();
        float secondVideoVolume = videoVolume.getSecondvolume();

        File dir = new File(Environment.getExternalStorageDirectory() + "/DeepFace");
        if (!dir.exists()) dir.mkdir();

        filePath = dir.getAbsolutePath();

        File outputFile = new File(dir, videoName + ".mp4");
        dest_name = outputFile.getAbsolutePath();

        // The list already holds "ffmpeg" and one "-i <path>" pair per entry in videoPaths; the
        // filter, map, preset and output arguments are appended after those.
        List<String> arrayList_videoPath = getVideoPathForConcatSideBySide();
        arrayList_videoPath.add("-filter_complex");

        ArrayList<String> widthHeight1 = getVideoResolution(firsturi);

        String filterComplex =
                "color=d=0.1[c]; [c][0]scale2ref[c][v1];[c][1]scale2ref=w=(" + widthHeight1.get(0)+ "+iw):h='max("+ getVideoResolution(firsturi).get(1) +",ih)'[c][v2]; [c][v1]overlay=0:0[ol-vid1];[ol-vid1][v2]overlay=W-w:0,setsar=1; [0:1]volume=" + firstVideoVolume + "[a1]; [1:1]volume=" + secondVideoVolume + "[a2]; [a1][a2]amix=inputs=2:duration=longest:dropout_transition=1[aa],[aa]volume=2[ol-vid1]";

        arrayList_videoPath.add(filterComplex);
        arrayList_videoPath.add("-map");
        arrayList_videoPath.add("[ol-vid1]");
        arrayList_videoPath.add("-preset");
        arrayList_videoPath.add("ultrafast");

        arrayList_videoPath.add(outputFile.getAbsolutePath());


        // Copies the list into a String[] of the same length, for the "command" extra.
        complexCommand = new String[arrayList_videoPath.size()];

        for (int z = 0; z < arrayList_videoPath.size(); z++)
        {
            complexCommand[z] = arrayList_videoPath.get(z);
        }


    }


    /**
     * Produces "ffmpeg", then "-i" and a path for each stored path; with two clips this gives
     * ffmpeg -i p0 -i p1.
     */
    public List<String> getVideoPathForConcatSideBySide() {


        List<String> ffmpeg_cmd_with_pref_videos_and_audio = new ArrayList<>();
        ffmpeg_cmd_with_pref_videos_and_audio.add("ffmpeg");

        for (int i = 0; i < videoPaths.size(); i++) {
            ffmpeg_cmd_with_pref_videos_and_audio.add("-i");
            ffmpeg_cmd_with_pref_videos_and_audio.add(videoPaths.get(i));
        }

        return ffmpeg_cmd_with_pref_videos_and_audio;
    }


    /**
     * Appends the clip's real path to videoPaths, reads its DATA column to make a micro thumbnail,
     * and adds a model with volume 1.0. The adapter is rebuilt and reattached after each addition
     * so the grid shows the whole list.
     */
    public void getThumnail(Uri generatedUri)
    {
        videoPaths.add(VideoUtils.getRealPathFromURI(this,generatedUri));
        String[] projection = {MediaStore.Video.Media.DATA};

        Cursor cursor = getContentResolver().query(generatedUri, projection, null,
                null, null);
        cursor.moveToFirst();
        String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();
        Bitmap thumb= ThumbnailUtils.createVideoThumbnail(filePath,
                MediaStore.Video.Thumbnails.MICRO_KIND);
        Model_SideBySide model_sideBySide = new Model_SideBySide();
        model_sideBySide.setUri(generatedUri);
        model_sideBySide.setStr_thumb(thumb);
        model_sideBySide.setVolume(1.0f);
        al_video.add(model_sideBySide);

        sideBySideAdapter = new SideBySideAdapter(SideBySideActivity.this,al_video);
        recyclerview.setAdapter(sideBySideAdapter);
    }

    /**
     * Returns the width and height as strings at indexes 0 and 1; a missing key makes
     * Integer.valueOf throw NumberFormatException.
     */
    public ArrayList<String> getVideoResolution(Uri uri)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, uri);
        String width =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);


        int w = Integer.valueOf(width);
        int h =Integer.valueOf(height);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }


        ArrayList<String> widthHeightList = new ArrayList<>();
        widthHeightList.add(w+"");
        widthHeightList.add(h+"");


        return  widthHeightList;
    }



    /**
     * Offers Play or Delete for the tapped clip; pos must be a valid index in both the adapter's
     * list and videoPaths.
     */
    public void openContextualMenu(ArrayList<Model_SideBySide> videoListAdapter , int pos)
    {
        final CharSequence[] items = {"Play", "Delete"};

        final Model_SideBySide model_sideBySide = videoListAdapter.get(pos);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select an option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Play")) {
                    Intent i = new Intent(SideBySideActivity.this, VideoViewActivity.class);

                    i.putExtra("uri", model_sideBySide.getUri().toString());
                    // NEW_TASK is added because the viewer is started from a dialog callback.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                } else if (items[item].equals("Delete")) {
                    Model_SideBySide video_files = videoListAdapter.get(pos);
                    videoListAdapter.remove(video_files);
                    sideBySideAdapter.notifyItemRemoved(pos);
                    // Removing from videoPaths at the same index keeps the paths aligned with the
                    // thumbnails and with the command inputs.
                    videoPaths.remove(pos);
                    // The clip left over is input 0, and a second one can be picked again.
                    if (pos == 0 && secondUri != null) {
                        firsturi = secondUri;
                        videoDuration = secondVideoDuration;
                    }
                    secondUri = null;
                    secondVideoDuration = 0;
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }




}
