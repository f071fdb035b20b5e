/*
 * Receives a picked item, stores its path as the activity's music path and opens the music dialog.
 */
package app.editor.listeners;

import com.example.slowotion.activity.AddMusicActivity;

import app.callback.TripleConsumer;
import app.model.VideoInfo;

public class AddMusicRangeListener implements TripleConsumer
{
    
    public final AddMusicActivity activity;
    
    public AddMusicRangeListener( AddMusicActivity act )
    {
        activity = act;
    }
    
    @Override
    public void accept( Object t, Object u, Object folder )
    {
        // Only the second argument is used. A null value does nothing, and any type other than
        // VideoInfo makes the cast throw.
        if ( ( VideoInfo ) u != null )
        {
            AddMusicActivity.setMusicPath( activity, ( ( VideoInfo ) u ).getPath().toString() );
            activity.showMusicDialog();
        }
    }
}
