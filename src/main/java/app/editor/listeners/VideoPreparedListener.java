/*
 * Once the platform MediaPlayer is prepared, sizes the share screen's video view to fit inside its
 * parent layout while keeping the video's aspect ratio, then starts playback.
 */
package app.editor.listeners;

import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.example.slowotion.activity.ShareVideoActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ShareVideoActivity activity;

    public VideoPreparedListener(ShareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        float videoProportion = ((float) mediaPlayer.getVideoWidth()) / ((float) mediaPlayer.getVideoHeight());
        int screenWidth = ShareVideoActivity.getVideoLayout(activity).getWidth();
        int screenHeight = ShareVideoActivity.getVideoLayout(activity).getHeight();
        float screenProportion = ((float) screenWidth) / ((float) screenHeight);
        ViewGroup.LayoutParams lp = ShareVideoActivity.getVideoView(activity).getLayoutParams();
        // Video wider than the layout fills the width: a 1920x1080 video (ratio 1.78) in a
        // 1080x1920 layout (0.56) gets width 1080 and height 1080 / 1.78, about 607.
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (((float) screenWidth) / videoProportion);
        } else {
            // Otherwise the video fills the height: a 1080x1920 video (0.5625) in a 1080x1600
            // layout (0.675) gets height 1600 and width 0.5625 * 1600 = 900.
            lp.width = (int) (videoProportion * ((float) screenHeight));
            lp.height = screenHeight;
        }
        ShareVideoActivity.getVideoView(activity).setLayoutParams(lp);
        mediaPlayer.start();
    }
}
