/*
 * Offers three output formats in a list for the video whose URI arrives in the intent.
 * ConvertVideo takes a format and a file name, builds an ffmpeg argument list and hands it to
 * ProgressBarActivity with the source duration and the output path. onCreate binds the views,
 * fills the banner ad, reads the URI and then sets up the list; ConvertVideo depends on the uri
 * that getData stores. Audio output goes into an MP3 subfolder of an app folder on external
 * storage, and video output goes directly into that folder.
 */
package com.alvenor.facddlab.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alvenor.facddlab.Adapters.ConversionRecyclerAdapter;
import com.alvenor.facddlab.R;
import com.alvenor.facddlab.Utils.HdwalpUtilityUnity;
import com.alvenor.facddlab.Utils.VideoUtils;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class ConversionActivity extends AppCompatActivity {


    AdView adView;
    String filePrefix;
    RecyclerView recyclerView;
    ImageView backImg;
    String[] complexCommand;
    Uri uri;
    ConversionRecyclerAdapter conversionRecyclerAdapter;
    ArrayList<String> formats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion);
        ButterKnife.bind(this);

        HdwalpUtilityUnity.showBannerAds(this,adView);
        getData();
        setRecyclerView();
        setListener();
    }

    private void setListener() {

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setRecyclerView() {

        // A fixed-size vertical list; the adapter receives the format names in the order they are
        // added below.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        formats = new ArrayList<>();
        formats.add("mp4");
        formats.add("mov");
        formats.add("mp3");
        // The activity is passed both as context and as itself; ConvertVideo is public and is not
        // called within this class.
        conversionRecyclerAdapter = new ConversionRecyclerAdapter(this,formats,this);
        recyclerView.setAdapter(conversionRecyclerAdapter);
    }

    private void getData() {

        Intent intent = getIntent();
        uri = Uri.parse(intent.getStringExtra("uri"));
    }

    public void ConvertVideo(String format,String fileName) {

        // An empty name shows a toast instead of starting a job; a name of spaces alone still
        // passes.
        if (!fileName.equals("")) {
            File folder = new File(Environment.getExternalStorageDirectory() + "/DeepFace");
            if (!folder.exists())
            {
                folder.mkdir();
            }

            // mkdirs creates any missing parent as well, so this subfolder is made even if the
            // step above failed.
            File folderM = new File(folder,"/MP3");
            if (!folderM.exists())
            {
                folderM.mkdirs();
            }

            filePrefix = fileName;
            // The name is lowercased: "MyClip" with mp3 becomes myclip.mp3 in the MP3 subfolder.
            filePrefix = filePrefix.toLowerCase();
            File file = new File(folderM, filePrefix + "."+format);
            // ffmpeg needs a file path rather than a content URI; an empty result means no path
            // was found, and nothing starts.
            String src = VideoUtils.getRealPathFromURI(ConversionActivity.this,uri);
            if (!src.equals("")) {

                // The mp3 job writes into the MP3 subfolder at an audio bitrate of 256 kbit/s.
                if(format.equals("mp3"))
                {
                    // Drop the video stream and keep the audio only.
                    complexCommand = new String[]{"ffmpeg","-i",src, "-vn", "-ab", "256k", file.getAbsolutePath()};
                    int duration = VideoUtils.getVideoDuration(this,uri);
                    Intent intent = new Intent(this, ProgressBarActivity.class);
                    // CLEAR_TOP brings back an existing ProgressBarActivity in the task, closing
                    // the activities above it, instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("duration", duration);
                    intent.putExtra("command", complexCommand);
                    intent.putExtra("type", "nonsticker");
                    intent.putExtra("destination", file.getAbsolutePath());
                    startActivity(intent);
                }

                else
                {
                    // Other formats go into the top folder with no codec options, so ffmpeg
                    // chooses the container from the extension: "clip" with mov becomes clip.mov.
                    File file2 = new File(folder, filePrefix + "."+format);
                    complexCommand = new String[]{"ffmpeg","-i",src,file2.getAbsolutePath()};
                    int duration = VideoUtils.getVideoDuration(this,uri);
                    Intent intent = new Intent(this, ProgressBarActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("duration", duration);
                    intent.putExtra("command", complexCommand);
                    intent.putExtra("type", "nonsticker");
                    intent.putExtra("destination", file2.getAbsolutePath());
                    startActivity(intent);
                }

            }
        } else {
            Toast.makeText(getApplicationContext(), "Please enter a valid file name", Toast.LENGTH_LONG).show();
        }
    }

}
