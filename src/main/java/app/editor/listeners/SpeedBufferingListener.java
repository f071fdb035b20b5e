/*
 * Buffering callback for the speed screen's player. It only logs the percentage the player reports
 * and ignores the activity passed to its constructor.
 */
package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import net.protyposis.android.mediaplayer.MediaPlayer;

public class SpeedBufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
    public SpeedBufferingListener( VideoSpeedOldActivity act )
    {
    
    }
    
    @Override
    public void onBufferingUpdate( MediaPlayer videoPlayer, int progress )
    {
        Log.d( "VideoSpeedOldActivity", "onBufferingUpdate " + progress + "%" );
    }
}
