/*
 * Handles the trimmer's video load result. On success the uri is stored on the activity and passed
 * as intent data to VideoSpeedOldActivity, and the trimmer then finishes with a slide transition.
 * On failure it only logs, and the trimmer stays open.
 */
package app.editor.listeners;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.example.slowotion.activity.VideoSpeedOldActivity;
import com.example.slowotion.activity.VideoTrimmerActivity;
import com.videoeditor.slowfastmotion.R;

import app.util.VideoLoader;
import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.dash.DashSource;

public class TrimmerLoadListener implements VideoLoader.Listener
{
    public final VideoTrimmerActivity activity;
    public final Uri uri;
    
    public TrimmerLoadListener( VideoTrimmerActivity act, Uri pathUri )
    {
        activity = act;
        uri = pathUri;
    }
    
    @Override
    public void onSourceLoaded( MediaSource source )
    {
        String text = uri.toString();
        if ( source instanceof DashSource )
        {
            text = "DASH: " + text;
        }
        VideoTrimmerActivity.setVideoUri( activity, uri );
        // The intent's data is the uri just stored, not the loaded source object.
        activity.startActivity( new Intent( activity, VideoSpeedOldActivity.class ).setData( VideoTrimmerActivity.getVideoUri( activity ) ) );
        activity.finish();
        // This is called right after finish so the slide animations replace the default
        // transition.
        activity.overridePendingTransition( R.anim.slide_from_right, R.anim.slide_to_left );
    }
    
    @Override
    public void onSourceFailed( Exception e )
    {
        Log.e( "VideoTrimmerActivity", "Error loading video", e );
    }
}
