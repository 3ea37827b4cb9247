/*
 * Plays the clip named by the "uri" extra as soon as the screen opens, with no controls attached.
 */
package com.alvenor.facddlab.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvenor.facddlab.R;

/**
 * Plays the clip whose uri string comes in the "uri" extra.
 */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        VideoView videoView = findViewById(R.id.videoView);
        // A missing "uri" extra makes Uri.parse throw, so callers must always send one.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("uri")));
        videoView.start();
    }
}
