/*
 * Receives the result of loading a video source. On success it stores the source on the activity
 * and starts the video view at the saved position and speed. On failure it only logs.
 */
package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import app.util.VideoLoader;
import net.protyposis.android.mediaplayer.MediaSource;

public class SpeedLoadListener implements VideoLoader.Listener
{
    public final VideoSpeedOldActivity activity;
    
    public SpeedLoadListener( VideoSpeedOldActivity act )
    {
        activity = act;
    }
    
    @Override
    public void onSourceLoaded( MediaSource source )
    {
        VideoSpeedOldActivity.setMediaSource( activity, source );
        VideoSpeedOldActivity.getVideoView( activity ).setVideoSource( source );
        // The source is set first, then the seek to the stored position, then the speed. Start
        // comes last, so playback begins at that position and rate.
        VideoSpeedOldActivity.getVideoView( activity ).seekTo( VideoSpeedOldActivity.getPosition( activity ) );
        VideoSpeedOldActivity.getVideoView( activity ).setPlaybackSpeed( VideoSpeedOldActivity.getPlaybackSpeed( activity ) );
        VideoSpeedOldActivity.getVideoView( activity ).start();
    }
    
    @Override
    public void onSourceFailed( Exception e )
    {
        Log.e( "VideoSpeedOldActivity", "error loading video", e );
    }
}
