/*
 * Toggles the music preview. The playing state is read from the text of a status TextView, either
 * "isPlaying" or "isPause", and each click also updates that text and the button icon.
 */
package app.editor.listeners;

import android.view.View;

import com.example.slowotion.activity.AddMusicActivity;
import com.videoeditor.slowfastmotion.R;

public class AddMusicPlayPauseListener implements View.OnClickListener
{
    
    public final AddMusicActivity activity;
    
    public AddMusicPlayPauseListener( AddMusicActivity act )
    {
        activity = act;
    }
    
    @Override
    public void onClick( View v )
    {
        // Any text other than "isPlaying" takes the resume branch.
        if ( AddMusicActivity.getPlayStatusText( activity ).getText().equals( "isPlaying" ) )
        {
            // The position is saved before pausing so that the next resume can seek back to it.
            activity.seekPosition = AddMusicActivity.getMediaPlayer( activity ).getCurrentPosition();
            AddMusicActivity.getMediaPlayer( activity ).pause();
            AddMusicActivity.getPlayStatusText( activity ).setText( "isPause" );
            AddMusicActivity.getPlayPauseButton( activity ).setImageResource( R.drawable.ic_paly );
        }
        else
        {
            AddMusicActivity.getMediaPlayer( activity ).seekTo( activity.seekPosition );
            // The bar is moved to the left thumb while the audio resumes at seekPosition. The tick
            // is scheduled only after start.
            AddMusicActivity.getSeekBar( activity ).setProgress( AddMusicActivity.getSeekBar( activity ).getLeftProgress() );
            AddMusicActivity.getMediaPlayer( activity ).start();
            AddMusicActivity.PlaybackHandler.scheduleTick( AddMusicActivity.getPlaybackHandler( activity ) );
            AddMusicActivity.getPlayStatusText( activity ).setText( "isPlaying" );
            AddMusicActivity.getPlayPauseButton( activity ).setImageResource( R.drawable.ic_pause );
        }
    }
}
