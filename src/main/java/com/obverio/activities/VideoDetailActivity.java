/*
 * Plays one entry of the app's video status list in a full-screen VideoView with playback
 * controls; the "CURRENT_POSITION" extra picks the entry.
 */
package com.obverio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obverio.App;

/**
 * Plays one saved video status, chosen by its place in the app's video list.
 */
public class VideoDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // Without the extra, the entry at index 0 plays.
        int position = getIntent().getIntExtra("CURRENT_POSITION", 0);
        videoView.setVideoPath(App.getInstance().getVideosStatuses().get(position).getFile().getAbsolutePath());
        videoView.start();
    }
}
