/*
 * Follows an FFmpeg run for the trimmer. Progress lines become a percentage on the activity's
 * progress dialog, and a failure closes the dialog. On success the source video is replaced with
 * the output file, which is then loaded. Start and finish are only logged.
 */
package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoTrimmerActivity;

import java.io.File;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import helpers.TimeParser;

public class TrimmerFfmpegResponse extends ExecuteBinaryResponseHandler
{
    public final VideoTrimmerActivity activity;
    
    public TrimmerFfmpegResponse( VideoTrimmerActivity act )
    {
        activity = act;
    }
    
    @Override
    public void onFinish()
    {
        Log.e( "VideoTrimmerActivity", "onFinish: " );
    }
    
    @Override
    public void onFailure( String msg )
    {
        // Dismissing the dialog here matters because it is created non-cancelable, so the user
        // cannot close it.
        Log.e( "VideoTrimmerActivity", "onFailure: " + msg );
        VideoTrimmerActivity.getProgressDialog( activity ).dismiss();
    }
    
    @Override
    public void onProgress( String msg )
    {
        
        // Only lines containing "time=" update the dialog. The last occurrence is used, and at
        // least 11 characters must follow it.
        if ( msg.contains( "time=" ) )
        {
            // ffmpeg reports progress as "time=HH:MM:SS.xx"
            double time = TimeParser.parseTime( msg.substring( msg.lastIndexOf( "time=" ) + 5, msg.lastIndexOf( "time=" ) + 16 ) );
            // This is the truncated percent of the duration done: a time of 45 over a duration of
            // 90 gives 50. A result of 100 or more shows a fixed 100%. A zero duration gives
            // Infinity, which casts to Integer.MAX_VALUE and also shows 100%.
            int i = ( int ) ( ( time / VideoTrimmerActivity.getDuration( activity ) ) * 100d );
            if ( i >= 100 )
            {
                VideoTrimmerActivity.getProgressDialog( activity ).setMessage( "Please wait...100%" );
                
            }
            else
            {
                VideoTrimmerActivity.getProgressDialog( activity )
                        .setMessage( "Please wait..." + ( ( int ) ( ( time / VideoTrimmerActivity.getDuration( activity ) ) * 100d ) ) + "%             " );
            }
        }
        Log.e( "VideoTrimmerActivity", "onProgress: " + msg );
    }
    
    @Override
    public void onSuccess( String msg )
    {
        // Deletes the source's media entry and file, closes the dialog, then points the video uri
        // at the media entry of the output file and hands it on to the speed screen.
        Log.e( "VideoTrimmerActivity", "onSuccess: " + msg );
        activity.deleteVideoContentUri( activity.getApplicationContext(), new File( VideoTrimmerActivity.getVideoUri( activity ).getPath() ) );
        activity.deleteFile( VideoTrimmerActivity.getSourcePath( activity ) );
        VideoTrimmerActivity.getProgressDialog( activity ).dismiss();
        // The output file's content uri is stored on the activity first, then read back for
        // loadVideo.
        VideoTrimmerActivity.setVideoUri( activity, BaseActivity.getVideoContentUri( activity.getApplicationContext(), new File( VideoTrimmerActivity.getOutputPath( activity ) ) ) );
        VideoTrimmerActivity.loadVideo( activity, VideoTrimmerActivity.getVideoUri( activity ) );
    }
    
    @Override
    public void onStart()
    {
        Log.e( "VideoTrimmerActivity", "onStart: " );
    }
}
