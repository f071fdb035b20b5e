/*
 * Completion listener for android.media.MediaPlayer that calls start again whenever playback ends,
 * so the video repeats.
 */
package app.editor.listeners;

import android.media.MediaPlayer;

import com.example.slowotion.activity.ShareVideoActivity;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public VideoCompletionListener(ShareVideoActivity activity) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
