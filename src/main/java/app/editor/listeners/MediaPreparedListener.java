package app.editor.listeners;

import android.util.Log;
import android.view.View;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import d.a.a.a.i;

public class MediaPreparedListener implements i.f_2 {
    public final VideoSpeedOldActivity activity;

    public MediaPreparedListener(VideoSpeedOldActivity activity) {
        this.activity = activity;
    }

    /**
     * The progress bar is hidden before the player call, so it stays hidden even if that call
     * throws; the exception is only logged.
     */
    @Override
    public void a(i videoPlayer) {
        VideoSpeedOldActivity.getProgressBar(activity).setVisibility(View.GONE);
        try {
            videoPlayer.e();
        } catch (Exception e) {
            Log.e("VideoSpeedOldActivity", "onPrepared: " + e);
        }
    }
}
