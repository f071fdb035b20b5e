package app.editor.listeners;

import android.view.ViewGroup;

import com.example.slowotion.activity.VideoEditorActivity;

public class PlayerSizeListener implements d.a.a.a.i.f_2 {
    public final VideoEditorActivity activity;

    public PlayerSizeListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    // Fits the video view and overlay into the layout while keeping the display aspect ratio
    @Override
    public void a(d.a.a.a.i videoPlayer) {
        int videoWidth;
        // Once the state ordinal reaches RELEASING, the state is set to ERROR and an
        // IllegalStateException is thrown before any sizing.
        if (videoPlayer.M.ordinal() >= d.a.a.a.i.l.RELEASING.ordinal()) {
            videoPlayer.M = d.a.a.a.i.l.ERROR;
            throw new IllegalStateException();
        }
        if (videoPlayer.h != null) {
            // Display width is height times "mpx-dar"; height 1080 with 1.7778 gives 1920.
            videoWidth = (int) (((float) videoPlayer.h.getInteger("height")) * videoPlayer.h.getFloat("mpx-dar"));
        } else {
            videoWidth = 0;
        }
        if (videoPlayer.M.ordinal() >= d.a.a.a.i.l.RELEASING.ordinal()) {
            videoPlayer.M = d.a.a.a.i.l.ERROR;
            throw new IllegalStateException();
        }
        // With h null this is 0/0, which is NaN. NaN fails the comparison below, so the else
        // branch sets width 0.
        float videoProportion = ((float) videoWidth) / ((float) (videoPlayer.h != null ? videoPlayer.h.getInteger("height") : 0));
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
        videoPlayer.e();
    }
}
