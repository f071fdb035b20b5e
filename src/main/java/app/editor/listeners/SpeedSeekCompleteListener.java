/*
 * Hides the progress bar once a seek finishes. It pairs with the seek listener, which shows that
 * bar when a seek begins, so the bar is visible only while a seek runs.
 */
package app.editor.listeners;

import android.util.Log;
import android.view.View;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import net.protyposis.android.mediaplayer.MediaPlayer;

public class SpeedSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener
{
    public final VideoSpeedOldActivity activity;
    
    public SpeedSeekCompleteListener( VideoSpeedOldActivity act )
    {
        activity = act;
    }
    
    @Override
    public void onSeekComplete( MediaPlayer videoPlayer )
    {
        Log.d( "VideoSpeedOldActivity", "onSeekComplete" );
        VideoSpeedOldActivity.getProgressBar( activity ).setVisibility( View.GONE );
    }
}
