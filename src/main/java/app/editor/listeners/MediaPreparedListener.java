/*
 * Once the player has prepared its media, hides the activity's progress bar and starts playback.
 */
package app.editor.listeners;

import android.util.Log;
import android.view.View;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import net.protyposis.android.mediaplayer.MediaPlayer;

public class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoSpeedOldActivity activity;

    public MediaPreparedListener(VideoSpeedOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer videoPlayer) {
        VideoSpeedOldActivity.getProgressBar(activity).setVisibility(View.GONE);
        try {
            // A start failure is caught and only logged, and the progress bar is already hidden by
            // then.
            videoPlayer.start();
        } catch (Exception e) {
            Log.e("VideoSpeedOldActivity", "onPrepared: " + e);
        }
    }
}
