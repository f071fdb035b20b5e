/*
 * Logs the player's info events by name for the speed screen.
 */
package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoSpeedOldActivity;

import net.protyposis.android.mediaplayer.MediaPlayer;

public class SpeedInfoListener implements MediaPlayer.OnInfoListener
{
    
    public SpeedInfoListener( VideoSpeedOldActivity act )
    {
    
    }
    
    @Override
    public boolean onInfo( MediaPlayer player, int type, int extra )
    {
        String str = "";
        // Codes are matched against the constants of android.media.MediaPlayer. Any other type
        // leaves str empty, so the log shows only "onInfo ".
        switch ( type )
        {
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                str = "MEDIA_INFO_BUFFERING_START";
                break;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                str = "MEDIA_INFO_BUFFERING_END";
                break;
            case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                str = "MEDIA_INFO_VIDEO_RENDERING_START";
                break;
            case android.media.MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                str = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;
        }
        Log.d( "VideoSpeedOldActivity", "onInfo " + str );
        // Returning false reports the event as not handled, and nothing on screen changes.
        return false;
    }
}
