package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import player.VideoPlayer;

public class SpeedBufferingListener implements VideoPlayer.VideoBufferingListener
{
    public SpeedBufferingListener( VideoSpeedOldActivity act )
    {
    
    }
    
    /**
     * Only logs buffering progress as a percentage. The activity given to the constructor is not
     * kept.
     */
    @Override
    public void onBufferingUpdate( VideoPlayer videoPlayer, int progress )
    {
        Log.d( "VideoSpeedOldActivity", "onBufferingUpdate " + progress + "%" );
    }
}
