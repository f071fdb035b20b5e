package app.editor.listeners;

import android.util.Log;
import android.view.View;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import player.VideoPlayer;

public class SpeedSeekListener implements VideoPlayer.VideoSeekListener
{
    public final VideoSpeedOldActivity activity;
    
    public SpeedSeekListener( VideoSpeedOldActivity act )
    {
        activity = act;
    }
    
    /**
     * Shows the progress bar while a seek runs. SpeedSeekCompleteListener and SpeedErrorListener
     * hide it again.
     */
    @Override
    public void onSeek( VideoPlayer videoPlayer )
    {
        Log.d( "VideoSpeedOldActivity", "onSeek" );
        VideoSpeedOldActivity.getProgressBar( activity ).setVisibility( View.VISIBLE );
    }
}
