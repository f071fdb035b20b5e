/*
 * When playback ends, this calls initPlayer on the activity to set the player up again.
 */
package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import net.protyposis.android.mediaplayer.MediaPlayer;

public class SpeedCompletionListener implements MediaPlayer.OnCompletionListener
{
    public final VideoSpeedOldActivity activity;
    
    public SpeedCompletionListener( VideoSpeedOldActivity act )
    {
        activity = act;
    }
    
    @Override
    public void onCompletion( MediaPlayer videoPlayer )
    {
        Log.e( "VideoSpeedOldActivity", "onCompletion: on video complate " );
        // The player is set up again only if the video view reports it is not playing, so a
        // completion that arrives during playback changes nothing.
        if ( !VideoSpeedOldActivity.getVideoView( activity ).isPlaying() )
        {
            VideoSpeedOldActivity.initPlayer( activity );
        }
    }
}
