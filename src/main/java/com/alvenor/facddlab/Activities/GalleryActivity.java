/*
 * Lists videos whose stored path contains the DeepFace folder of external storage in a two-column
 * grid, newest first by date taken, and offers play, delete and share actions for an item through
 * a popup menu. onCreate binds the views, loads a banner ad and sets up the grid, then calls
 * fn_video. fn_video queries MediaStore, builds one Model_Video per row into al_video and attaches
 * the adapter. openContextualMenu works on a list and on mAdapter, which is only assigned by
 * fn_video, so the delete action depends on fn_video having completed.
 */
package com.alvenor.facddlab.Activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvenor.facddlab.Adapters.AdapterGridSingleLine;
import com.alvenor.facddlab.Models.Model_Video;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.GalleryItems.SpacingItemDecoration;
import com.alvenor.facddlab.Utils.HdwalpUtilityUnity;
import com.alvenor.facddlab.Utils.Utils;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Backing list for the grid, filled by fn_video and handed to the adapter; any change to it
     * must be followed by an adapter notification.
     */
    ArrayList<Model_Video> al_video = new ArrayList<>();

    private AdapterGridSingleLine mAdapter;

    @BindView(R.id.adViewGallery)
    AdView adView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.backGallery)
    ImageView imageViewBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        HdwalpUtilityUnity.showBannerAds(this, adView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Converts 3dp to pixels for the current screen density; the span count of 2 matches the
        // GridLayoutManager above.
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, Utils.dpToPx(GalleryActivity.this,3),true));
        recyclerView.setHasFixedSize(true);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any failure while loading, such as a null cursor, is only logged, which leaves the grid
        // with no adapter and nothing shown.
        try {
            fn_video();
        }
        catch (Exception e){
            e.printStackTrace();
        }



    }

    public void fn_video() {

        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_thumb;


        uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Thumbnails._ID, MediaStore.MediaColumns.DATA};

        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";

        // Builds the absolute path of the DeepFace folder at the root of external storage.
        final String folderName = new File(Environment.getExternalStorageDirectory()+ "/DeepFace").getAbsolutePath();
        // Wrapping the path in % makes the LIKE match any path that contains it: with root
        // /storage/emulated/0 the argument is %/storage/emulated/0/DeepFace%, which matches
        // .../DeepFace/a.mp4 and also .../DeepFace2/b.mp4.
        String[] folderNameArray = new String[]{"%"+folderName+"%"};

        // The path goes in as a bound selection argument and is not concatenated into the SQL;
        // rows come back newest first by DATE_TAKEN.
        cursor = getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " like?", folderNameArray, sortOrder);

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        // Resolves the same DATA column as the line above, so each item's thumbnail value is the
        // video's file path.
        column_index_thumb = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

        while (cursor.moveToNext()) {
            String  uriVideo = cursor.getString(column_index_data);
            Uri video = Uri.fromFile(new File(uriVideo));

            // Strips directory and extension: /storage/emulated/0/DeepFace/clip.mp4 gives clip.
            String fileName = FilenameUtils.getBaseName(uriVideo);

            Model_Video obj_video = new Model_Video();
            obj_video.setBoolean_selected(false);
            obj_video.setStr_uri(video.toString());
            obj_video.setStr_thumb(cursor.getString(column_index_thumb));
            obj_video.setStr_path(uriVideo);
            obj_video.setStr_name(fileName);

            al_video.add(obj_video);
        }
        cursor.close();
        mAdapter = new AdapterGridSingleLine(GalleryActivity.this, al_video);

        recyclerView.setAdapter(mAdapter);

    }
    /**
     * pos indexes into the al_video parameter, which shadows the field; the delete branch removes
     * from this list but notifies mAdapter, so callers must pass the same list the adapter
     * displays.
     */
    public void openContextualMenu(int pos, ArrayList<Model_Video> al_video , View view) {

        try{
            PopupMenu pop = new PopupMenu(GalleryActivity.this,view);
            pop.getMenuInflater().inflate(R.menu.menu,pop.getMenu());
            pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    if (item.getItemId() == R.id.play) {

                        Intent intent = new Intent(GalleryActivity.this, VideoViewActivity.class);
                        // The string form of the file uri is passed under the key "uri" for
                        // VideoViewActivity to read.
                        intent.putExtra("uri", al_video.get(pos).getStr_uri());
                        startActivity(intent);

                    }
                    else if(item.getItemId() == R.id.delete){
                        File file = new File(al_video.get(pos).getStr_path());


                        try {
                            // Deletes the MediaStore row whose DATA equals the file's absolute
                            // path; the toast and list removal below run whatever row count the
                            // delete returns.
                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{new File(file.getAbsolutePath()).getPath()});
                            Toast.makeText(GalleryActivity.this, "Video deleted successfully", Toast.LENGTH_LONG).show();
                            // The item is removed from the list before notifying so the adapter
                            // sees the new size; the full refresh that follows rebinds the items
                            // whose positions shifted.
                            al_video.remove(pos);
                            mAdapter.notifyItemRemoved(pos);
                            mAdapter.notifyDataSetChanged();
                            // Rescans the path so the media store matches the file's current
                            // state; nothing is done when the scan completes.
                            MediaScannerConnection.scanFile(GalleryActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                        }

                        catch (Exception ex){
                            ex.printStackTrace();


                        }


                    }
                    else if(item.getItemId() == R.id.remove){

                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("video/*");
                        File file = new File(al_video.get(pos).getStr_path());
                        // The authority string must match a FileProvider declared by the app, or
                        // getUriForFile cannot build the content uri.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GalleryActivity.this,
                                "com.alvenor.facddlab.provider", file));
                        startActivity(Intent.createChooser(intent, "Share Video!"));
                    }
                    return true;
                }

            });

            pop.show();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public  void playVideo(String uri){

        Uri intentUri = Uri.parse(uri);
        Intent go = new Intent(Intent.ACTION_VIEW);
        go.setDataAndType(intentUri, "video/*");
        go.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(go);
    }


}
