/*
 * Result handler for loading the FFmpeg binary on the speed screen. Both outcomes are only logged,
 * and the constructor's activity is not kept, so a load failure leaves no trace in the UI.
 */
package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

public class SpeedFfmpegCallback extends LoadBinaryResponseHandler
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
