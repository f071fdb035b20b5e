package app.editor.listeners;

import com.example.slowotion.activity.VideoEditorActivity;

public class PlayerReadyListener implements d.a.a.a.i.c_2 {

    public PlayerReadyListener(VideoEditorActivity activity) {

    }

    /**
     * Calls e without the state checks done in PlayerSizeListener.
     */
    @Override
    public void a(d.a.a.a.i videoPlayer) {
        videoPlayer.e();
    }
}
