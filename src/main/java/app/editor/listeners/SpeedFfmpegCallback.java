package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import ffmpeg.FfmpegCallback;

/**
 * Only logs the outcome of loading ffmpeg. The activity given to the constructor is not kept.
 */
public class SpeedFfmpegCallback extends FfmpegCallback
{
    
    public SpeedFfmpegCallback( VideoSpeedOldActivity activity )
    {
    
    }
    
    @Override
    public void onFailure()
    {
        Log.e( "VideoSpeedOldActivity", "onFailure: " );
    }
    
    @Override
    public void onSuccess()
    {
        Log.d( "VideoSpeedOldActivity", "ffmpeg : correct Loaded" );
    }
}
