/*
 * Reacts when the range seek bar's thumbs move. It shows both positions as text, saves a
 * start-time string in preferences and records the range in whole seconds. If audio is playing and
 * the left thumb moved away from seekPosition, it restarts playback from the left thumb.
 */
package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.AddMusicActivity;

import app.util.PrefsHelper;
import app.video.editor.util.RangeSeekBar;

public class AddMusicThumbListener implements RangeSeekBar.OnRangeChangedListener
{
    
    public final AddMusicActivity activity;
    
    public AddMusicThumbListener( AddMusicActivity act )
    {
        activity = act;
    }
    
    @Override
    public void onRangeChanged( int leftThumb, int rightThumb )
    {
        Log.e( "leftThumb:", leftThumb + " rightThumb:" + rightThumb );
        AddMusicActivity.getTotalTimeText( activity ).setText( BaseActivity.formatTime( leftThumb, true ) );
        PrefsHelper settings = AddMusicActivity.getSettings( activity );
        // The string is built from leftThumb + 1 with a fixed "00:" prefix. It is saved under
        // "startingTime" with apply, which writes asynchronously.
        String startingTime = "00:" + BaseActivity.formatTime( leftThumb + 1, true );
        settings.prefs.edit().putString( "startingTime", startingTime ).apply();
        AddMusicActivity.getCurrentTimeText( activity ).setText( BaseActivity.formatTime( rightThumb, true ) );
        AddMusicActivity.setPlaybackMode( activity, 1 );
        
        // Integer division truncates, so a left thumb at 65400 stores 65 as the start.
        AddMusicActivity.setRangeStart( activity, leftThumb / 1000 );
        AddMusicActivity.setRangeEnd( activity, rightThumb / 1000 );
        
        // If the positions are equal, seekPosition is kept. Otherwise only a playing player is
        // touched, so moving a thumb while paused leaves seekPosition unchanged.
        if ( activity.seekPosition == leftThumb )
        {
            activity.seekPosition = leftThumb;
        }
        else if ( activity.seekPosition != leftThumb )
        {
            if ( AddMusicActivity.getMediaPlayer( activity ).isPlaying() )
            {
                AddMusicActivity.getMediaPlayer( activity ).pause();
                // Pause, seek and restart run in this order, and the tick is scheduled after
                // start.
                AddMusicActivity.getMediaPlayer( activity ).seekTo( AddMusicActivity.getSeekBar( activity ).getLeftProgress() );
                activity.seekPosition = leftThumb;
                AddMusicActivity.getSeekBar( activity ).setProgress( AddMusicActivity.getSeekBar( activity ).getLeftProgress() );
                AddMusicActivity.getMediaPlayer( activity ).start();
                AddMusicActivity.PlaybackHandler.scheduleTick( AddMusicActivity.getPlaybackHandler( activity ) );
            }
        }
    }
    
}
