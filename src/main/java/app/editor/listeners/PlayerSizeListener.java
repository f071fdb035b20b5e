package app.editor.listeners;

import android.view.ViewGroup;

import com.example.slowotion.activity.VideoEditorActivity;

import net.protyposis.android.mediaplayer.MediaPlayer;

public class PlayerSizeListener implements MediaPlayer.OnPreparedListener {
    public final VideoEditorActivity activity;

    public PlayerSizeListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    // Fits the video view and overlay into the layout while keeping the display aspect ratio
    @Override
    public void onPrepared(MediaPlayer videoPlayer) {
        // Display width over height; with no video size this is 0/0, which is NaN. NaN fails the
        // comparison below, so the else branch sets width 0.
        float videoProportion = ((float) videoPlayer.getVideoWidth()) / ((float) videoPlayer.getVideoHeight());
        int screenWidth = VideoEditorActivity.getVideoLayout(activity).getWidth();
        int screenHeight = VideoEditorActivity.getVideoLayout(activity).getHeight();
        float screenProportion = ((float) screenWidth) / ((float) screenHeight);
        ViewGroup.LayoutParams lp = VideoEditorActivity.getVideoView(activity).getLayoutParams();
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (((float) screenWidth) / videoProportion);
        } else {
            lp.width = (int) (videoProportion * ((float) screenHeight));
            lp.height = screenHeight;
        }
        VideoEditorActivity.getVideoView(activity).setLayoutParams(lp);
        // The overlay gets the same size so it stays over the video area.
        activity.overlayImage.setLayoutParams(lp);
        videoPlayer.start();
    }
}
