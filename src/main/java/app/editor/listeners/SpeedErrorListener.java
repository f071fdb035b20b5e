/*
 * Player error handler that hides the activity's progress bar for any error code.
 */
package app.editor.listeners;

import android.view.View;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import net.protyposis.android.mediaplayer.MediaPlayer;

public class SpeedErrorListener implements MediaPlayer.OnErrorListener
{
    public final VideoSpeedOldActivity activity;
    
    public SpeedErrorListener( VideoSpeedOldActivity act )
    {
        activity = act;
    }
    
    @Override
    public boolean onError( MediaPlayer player, int what, int extra )
    {
        VideoSpeedOldActivity.getProgressBar( activity ).setVisibility( View.GONE );
        // Returning true reports the error to the player as handled.
        return true;
    }
}
