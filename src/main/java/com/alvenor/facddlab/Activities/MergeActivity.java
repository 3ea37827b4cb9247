/*
 * Lets the user assemble up to five video clips, reorder or delete them in a three-column grid,
 * and turn them into one ffmpeg concat command. The starting clip's uri arrives in the launching
 * intent, and each gallery pick goes through the same path: getVideoDuration adds its seconds and
 * a "WxH" entry, and getThumnail records its file path, its size and a grid item. On Submit the
 * largest width and height are found, MergeVideo builds the argument array, and
 * ProgressBarActivity receives it with the total duration and the output path.
 */
package com.alvenor.facddlab.Activities;

import android.content.Context;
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvenor.facddlab.Adapters.RecyclerListAdapter;
import com.alvenor.facddlab.Models.Model_Concat;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.FrameVideo;
import com.alvenor.facddlab.Utils.ItemTouchHelper.OnStartDragListener;
import com.alvenor.facddlab.Utils.ItemTouchHelper.SimpleItemTouchHelperCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class MergeActivity extends AppCompatActivity implements OnStartDragListener {
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 100;
    private ItemTouchHelper mItemTouchHelper;
    @BindView(R.id.dynamic_grid)
    RecyclerView recyclerView;
    @BindView(R.id.saveReverse)
    ImageView save;
    @BindView(R.id.pick)
    ImageView addvideo;
    /**
     * File paths in the order clips were added; its size drives the clip-count checks and how many
     * filter chains getParametersOfVideos emits.
     */
    ArrayList<String> videoPaths;
    File dest;
    /**
     * Backing list shared with the adapter; drags and deletes change it, and its order sets the
     * order of the -i inputs.
     */
    ArrayList<Model_Concat> al_video = new ArrayList<>();
    Model_Concat model_concat;
    RecyclerListAdapter adapter;
    Uri uri;
    String filePrefix;
    /**
     * Filled by MergeVideo, or null when the clip count is rejected; Submit reads it right after
     * the call.
     */
    String[] complexCommand;
    /**
     * Dimensions of the most recently added clip, set by getVideoResolution and used as the scale
     * and pad target of every filter chain.
     */
    String height = null, width = null;
    /**
     * Running total in whole seconds, increased per added clip and decreased per deleted one.
     */
    int durationOfVideos = 0;
    /**
     * One "WxH" entry is appended on every getVideoDuration call, including the call made while
     * deleting a clip.
     */
    ArrayList<String> resolutionList = new ArrayList<>();
    @BindView(R.id.backReverse)
    ImageView back;
    @BindView(R.id.bgBlurMerge)
    ImageView imageViewBlur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);

        ButterKnife.bind(this);

        videoPaths = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        setBackgroundBlur();
        // getData must run first, because the duration and thumbnail calls both read the uri field
        // it sets.
        getData();
        durationOfVideos = getVideoDuration(uri);
        getThumnail(uri);
        setListeners();
    }

    private void getData() {
        // Expects the starting clip's content uri as a string under the "uri" extra.
        String path = getIntent().getStringExtra("uri");
        uri = Uri.parse(path);
    }

    private void setBackgroundBlur() {
        // The shared FrameVideo bitmap may be null, in which case the layout's own background
        // image stays.
        Bitmap bitmap = FrameVideo.getInstance().getBitmap();
        if (bitmap != null) {
            imageViewBlur.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadVideo();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(MergeActivity.this);
                LinearLayout linearLayout = new LinearLayout(MergeActivity.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(50, 0, 50, 100);
                final EditText edittext = new EditText(MergeActivity.this);
                edittext.setLayoutParams(lp);
                edittext.setGravity(Gravity.TOP | Gravity.START);
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                edittext.setLines(1);
                edittext.setMaxLines(1);
                // Suggested name uses epoch seconds, so the default looks like "merge_" followed
                // by a ten-digit number.
                edittext.setText("merge_" + Long.valueOf(System.currentTimeMillis() / 1000).toString());
                linearLayout.addView(edittext, lp);
                dialog.setMessage("Set video name");
                dialog.setTitle("Change Name");

                dialog.setView(linearLayout);
                dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                dialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        filePrefix = edittext.getText().toString();
                        ArrayList<Integer> listWidth = new ArrayList<>();
                        ArrayList<Integer> listHeight = new ArrayList<>();
                        // Splits each entry on "x", so "1280x720" adds 1280 to the widths and 720
                        // to the heights.
                        for (int i1 = 0; i1 < resolutionList.size(); i1++) {
                            String resolution = resolutionList.get(i1);
                            String[] separated = resolution.split("x");
                            listWidth.add(Integer.parseInt(separated[0]));
                            listHeight.add(Integer.parseInt(separated[1]));
                        }
                        // Maxima are taken separately: "1080x1920" and "1920x1080" give 1920 by
                        // 1920.
                        int maxWidth = Collections.max(listWidth);
                        int maxHeight = Collections.max(listHeight);

                        MergeVideo(maxWidth, maxHeight);
                        // MergeVideo leaves complexCommand null when it rejects the clip count.
                        if (complexCommand != null) {
                            Intent intent = new Intent(MergeActivity.this, ProgressBarActivity.class);
                            intent.putExtra("duration", durationOfVideos);
                            intent.putExtra("command", complexCommand);
                            intent.putExtra("type", "nonsticker");
                            // CLEAR_TOP makes an existing ProgressBarActivity instance in the back
                            // stack come to the top instead of a new one being stacked on it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("destination", dest.getAbsolutePath());
                            startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    private void uploadVideo() {
        try {
            // Opens the media picker on external videos; the chosen uri comes back through
            // onActivityResult under request code 100.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/mp4", "video/3gp"});
            startActivityForResult(intent, REQUEST_TAKE_GALLERY_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void MergeVideo(int maxWidth, int maxHeight) {
        // Output goes to a DeepFace folder at the root of external storage; mkdir creates only
        // this one level.
        File folder = new File(Environment.getExternalStorageDirectory() + "/DeepFace");

        if (!folder.exists())
            folder.mkdir();
        if (filePrefix == null) {
            filePrefix = "merged_video";
        }
        dest = new File(folder, filePrefix + ".mp4");

        // Built before the count check, so it is computed even when the merge is rejected.
        String video = getParametersOfVideos();

        complexCommand = null;
        // Exactly one clip or more than five clips leaves complexCommand null; two to five clips
        // build the command.
        if (videoPaths.size() == 1)
            Toast.makeText(MergeActivity.this, "Please upload a second video", Toast.LENGTH_SHORT).show();
        else if (videoPaths.size() > 5) {
            Toast.makeText(this, "You can merge only 5 videos in free version.", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<String> mergeCommand = new ArrayList<>();
            mergeCommand.add("ffmpeg");
            mergeCommand.add("-y");
            // Inputs follow the grid's current order, so dragging clips changes the order they
            // appear in the output.
            for (int x = 0; x < al_video.size(); x++) {
                mergeCommand.add("-i");
                mergeCommand.add(al_video.get(x).getPath());
            }
            mergeCommand.add("-filter_complex");
            // For two clips at 1280x720 this gives
            // "[0:v]scale=1280:720:...[v0];[1:v]scale=1280:720:...[v1];[v0][0:a][v1][1:a]
            // concat=n=2:v=1:a=1", one video and one audio stream.
            mergeCommand.add(video + " concat=n=" + al_video.size() + ":v=1:a=1");
            // Audio is re-encoded at a 48000 bit/s bitrate, two channels, 22050 Hz sample rate.
            mergeCommand.add("-ab");
            mergeCommand.add("48000");
            mergeCommand.add("-ac");
            mergeCommand.add("2");
            mergeCommand.add("-ar");
            mergeCommand.add("22050");
            mergeCommand.add("-s");
            // Final frame size is the per-axis maximum from the Submit handler, not the per-clip
            // scale target.
            mergeCommand.add(maxWidth + "x" + maxHeight);
            mergeCommand.add("-vcodec");
            mergeCommand.add("libx264");
            mergeCommand.add("-preset");
            mergeCommand.add("ultrafast");
            mergeCommand.add(dest.getAbsolutePath());

            // ProgressBarActivity receives this array through the "command" extra.
            complexCommand = mergeCommand.toArray(new String[0]);
        }
    }


    /**
     * First loop scales each input's video into a width by height box keeping aspect ratio, resets
     * sample aspect ratio, and pads it centred, labelled vN; second loop lists each vN with its
     * audio stream in the pairing concat expects.
     */
    public String getParametersOfVideos() {

        String video = "";

        for (int i = 0; i < videoPaths.size(); i++) {
            video = video + "[" + i + ":v]scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease,setsar=1,pad=" + width + ":" + height + ":(ow-iw)/2:(oh-ih)/2[v" + i + "];";
        }
        for (int j = 0; j < videoPaths.size(); j++) {
            video = video + "[v" + j + "][" + j + ":a]";
        }
        return video;
    }

    /**
     * Reads the DATA column of the first row for the given content uri; the cursor is closed in
     * finally even when the lookup throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results for other request codes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
            uri = data.getData();

            // At most five clips can be added, matching the limit MergeVideo enforces.
            if (videoPaths.size() < 5) {
                int duration = getVideoDuration(uri);
                durationOfVideos += duration;
                getThumnail(uri);
            } else Toast.makeText(getApplicationContext(), "You can only merge 5 videos in free version", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Width and height are reset to "0" and then take this clip's metadata values when they are
     * larger, so the fields end up holding only this clip's size.
     */
    public void getVideoResolution(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        height = "0";
        width = "0";
        if (Integer.parseInt(height) < Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))) {
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        }
        if (Integer.parseInt(width) < Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))) {
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the clip's path in videoPaths, updates width and height, makes a micro thumbnail,
     * and appends a grid item.
     */
    public void getThumnail(Uri uri) {
        videoPaths.add(getRealPathFromURI(this, uri));
        getVideoResolution(getRealPathFromURI(this, uri));
        String[] proj = {MediaStore.Video.Media.DATA};

        String path = null;

        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        cursor.moveToFirst();

        int column_index = cursor.getColumnIndex(proj[0]);
        path = cursor.getString(column_index);
        cursor.close();

        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
        model_concat = new Model_Concat();
        model_concat.setUri(uri.toString());
        model_concat.setStr_thumb(bmp);
        model_concat.setPath(getRealPathFromURI(this, uri));
        al_video.add(model_concat);
        // A new adapter and touch helper are created on every added clip, replacing the previous
        // ones over the same list.
        adapter = new RecyclerListAdapter(MergeActivity.this, this, al_video);
        recyclerView.setAdapter(adapter);

        SimpleItemTouchHelperCallback simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public int getVideoDuration(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Besides the duration, this call appends the clip's "WxH" string to resolutionList, so
        // every call changes that list.
        retriever.setDataSource(this, uri);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        String resolution = width + "x" + height;
        resolutionList.add(resolution);
        int duration = Integer.parseInt(time);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Integer division drops the remainder, so 12345 ms counts as 12 seconds.
        return duration / 1000;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper is the one attached by the latest getThumnail call.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Shows a Play or Delete chooser for the clip at pos in the given list.
     */
    public void openContextualMenu(final ArrayList<Model_Concat> videoListAdapter, final int pos) {
        final CharSequence[] items = {"Play", "Delete"};
        final Model_Concat model = videoListAdapter.get(pos);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select an option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int item) {
                if (items[item].equals("Play")) {
                    Intent intent = new Intent(MergeActivity.this, VideoViewActivity.class);
                    intent.putExtra("uri", model.getUri());
                    // NEW_TASK is added to the flags of the playback intent, which passes the
                    // clip's uri under "uri".
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (items[item].equals("Delete")) {
                    Model_Concat model_concat = videoListAdapter.get(pos);
                    // Removes the item from the list and from the grid, then drops the videoPaths
                    // entry at the same position.
                    videoListAdapter.remove(model_concat);
                    adapter.notifyItemRemoved(pos);
                    videoPaths.remove(pos);
                    // getVideoDuration gives the clip's seconds and adds its resolution once more;
                    // that entry and the clip's own both go.
                    durationOfVideos -= getVideoDuration(Uri.parse(model_concat.getUri()));
                    String resolution = resolutionList.remove(resolutionList.size() - 1);
                    resolutionList.remove(resolution);
                }
            }
        });
        builder.create().show();
    }
}
