/*
 * Stateless completion listener for the net.protyposis MediaPlayer used by the editor, so one
 * instance works for whichever player it is registered on.
 */
package app.editor.listeners;

import com.example.slowotion.activity.VideoEditorActivity;

import net.protyposis.android.mediaplayer.MediaPlayer;

public class PlayerReadyListener implements MediaPlayer.OnCompletionListener {

    public PlayerReadyListener(VideoEditorActivity activity) {

    }

    /**
     * Calls start, restarting playback when it completes.
     */
    @Override
    public void onCompletion(MediaPlayer videoPlayer) {
        videoPlayer.start();
    }
}
