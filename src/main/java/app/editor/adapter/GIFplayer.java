/*
 * Builds a full-screen VideoView in code, loads the path from the launching intent and starts
 * playing at once, with no layout file or controls.
 */
package app.editor.adapter;

import android.os.Bundle;
import android.widget.VideoView;

import app.editor.listeners.BaseActivity;

/**
 * Plays the video whose path GifGridAdapter passes in the "SELECTED_PATH" extra.
 */
public class GIFplayer extends BaseActivity {
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("SELECTED_PATH"));
        videoView.start();
    }
}
