/*
 * Result handler for loading the FFmpeg binary on the trimmer screen.
 */
package app.editor.listeners;

import android.util.Log;
import android.widget.Toast;

import com.example.slowotion.activity.VideoTrimmerActivity;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

public class TrimmerFfmpegCallback extends LoadBinaryResponseHandler
{
    public final VideoTrimmerActivity activity;
    
    public TrimmerFfmpegCallback( VideoTrimmerActivity act )
    {
        activity = act;
    }
    
    @Override
    public void onFailure()
    {
        // Only a failure reaches the user, as a short toast. Success is only logged, and neither
        // outcome changes the activity's state.
        Toast.makeText( activity, "Unsuport FFMPEG", Toast.LENGTH_SHORT ).show();
    }
    
    @Override
    public void onSuccess()
    {
        Log.d( "VideoTrimmerActivity", "ffmpeg : correct Loaded" );
    }
}
