/*
 * Completion callback that calls start again on the finished player, so the preview loops. The
 * activity passed to the constructor is not kept.
 */
package app.editor.listeners;

import android.media.MediaPlayer;

import com.example.slowotion.activity.AddMusicActivity;

public class AddMusicLoopListener implements MediaPlayer.OnCompletionListener
{
    public AddMusicLoopListener( AddMusicActivity act )
    {
    
    }
    
    @Override
    public void onCompletion( MediaPlayer player )
    {
        player.start();
    }
}
