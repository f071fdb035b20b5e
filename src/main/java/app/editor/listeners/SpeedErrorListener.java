package app.editor.listeners;

import android.view.View;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import player.VideoPlayer;

public class SpeedErrorListener implements VideoPlayer.VideoErrorListener
{
    public final VideoSpeedOldActivity activity;
    
    public SpeedErrorListener( VideoSpeedOldActivity act )
    {
        activity = act;
    }
    
    /**
     * Hides the progress bar that the seek listener shows. Returning true reports the error as
     * handled.
     */
    @Override
    public boolean onError( VideoPlayer player, int what, int extra )
    {
        VideoSpeedOldActivity.getProgressBar( activity ).setVisibility( View.GONE );
        return true;
    }
}
