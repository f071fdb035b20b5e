/*
 * Shows the activity's progress bar when the player starts a seek. The seek-complete listener
 * hides it again, and the error listener also hides it if the player fails.
 */
package app.editor.listeners;

import android.util.Log;
import android.view.View;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import net.protyposis.android.mediaplayer.MediaPlayer;

public class SpeedSeekListener implements MediaPlayer.OnSeekListener
{
    public final VideoSpeedOldActivity activity;
    
    public SpeedSeekListener( VideoSpeedOldActivity act )
    {
        activity = act;
    }
    
    @Override
    public void onSeek( MediaPlayer videoPlayer )
    {
        Log.d( "VideoSpeedOldActivity", "onSeek" );
        VideoSpeedOldActivity.getProgressBar( activity ).setVisibility( View.VISIBLE );
    }
}
