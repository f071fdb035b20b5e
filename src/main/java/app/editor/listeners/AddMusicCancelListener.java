/*
 * Click handler for the music dialog's cancel action: it pauses the activity's media player, then
 * closes the dialog it was given.
 */
package app.editor.listeners;

import android.app.Dialog;
import android.view.View;

import com.example.slowotion.activity.AddMusicActivity;

public class AddMusicCancelListener implements View.OnClickListener
{
    
    public final AddMusicActivity activity;
    public final Dialog dialog;
    
    public AddMusicCancelListener( AddMusicActivity addMusicActivity, Dialog dialog )
    {
        activity = addMusicActivity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick( View v )
    {
        // Pausing keeps the player's current track and position, and this line expects the player
        // to exist.
        AddMusicActivity.getMediaPlayer( activity ).pause();
        dialog.dismiss();
    }
}
