/*
 * Click handler for confirming the chosen music. It sets the activity's step to 1. Then it either
 * reopens the video editor on the same video, or, when a track is playing, pauses the preview and
 * starts copying the selected music file.
 */
package app.editor.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.example.slowotion.activity.AddMusicActivity;
import com.example.slowotion.activity.VideoEditorActivity;

public class AddMusicDoneListener implements View.OnClickListener
{
    
    public final AddMusicActivity activity;
    
    public AddMusicDoneListener( AddMusicActivity act )
    {
        activity = act;
    }
    
    @Override
    public void onClick( View view )
    {
        // This runs before any branch, so the step changes even when nothing else happens, for
        // example when there is no player.
        AddMusicActivity.setStep( activity, 1 );
        // This compares against the four-letter text "null", not against a null reference.
        if ( activity.commandArgs.equals( "null" ) )
        {
            //Remove old Activity
            VideoEditorActivity.instance.finish();
            //Call New Activity
            Intent intent = new Intent( activity, VideoEditorActivity.class );
            // The editor's static instance is finished, and a fresh editor is started with the
            // video path as the VideoPath extra.
            intent.putExtra( "VideoPath", AddMusicActivity.getVideoPath( activity ) );
            activity.startActivity( intent );
            activity.finish();
        }
        else
        {
            if ( AddMusicActivity.getMediaPlayer( activity ) != null )
            {
                if ( AddMusicActivity.getMediaPlayer( activity ).isPlaying() )
                {
                    AddMusicActivity.getMediaPlayer( activity ).pause();
                    // The preview is paused before the copy starts with the stored music path. A
                    // player that is not playing is treated as no audio picked.
                    AddMusicActivity.startCopy( activity, AddMusicActivity.getMusicPath( activity ) );
                }
                else
                {
                    Toast.makeText( activity, "Select Audio File.", Toast.LENGTH_SHORT ).show();
                }
            }
        }
    }
}
