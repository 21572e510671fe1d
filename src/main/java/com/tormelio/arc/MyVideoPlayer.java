/*
 * onCreate sets up Vitamio's VideoView in one pass. It takes the path from the launching intent,
 * attaches a MediaController for on-screen controls, registers a completion listener that finishes
 * this activity, then focuses the view and starts playback at once.
 */
package com.tormelio.arc;

import android.app.Activity;
import android.os.Bundle;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * Plays the file given as the VIDEO_PATH extra and closes when the video ends.
 */
public class MyVideoPlayer extends Activity {
    public static final String VIDEO_PATH = "video_path";
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        // A missing extra yields null here, and that null is handed straight to setVideoPath.
        mVideoView.setVideoPath(getIntent().getStringExtra(VIDEO_PATH));
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                MyVideoPlayer.this.finish();
            }
        });
        mVideoView.requestFocus();
        mVideoView.start();
    }
}
