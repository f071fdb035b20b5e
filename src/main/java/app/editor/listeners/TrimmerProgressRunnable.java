/*
 * Creates and shows a new non-cancelable progress dialog and stores it on the trimmer activity,
 * replacing any earlier one. FFmpeg callbacks then update and dismiss that dialog.
 */
package app.editor.listeners;

import android.app.ProgressDialog;

import com.example.slowotion.activity.VideoTrimmerActivity;

public class TrimmerProgressRunnable implements Runnable
{
    public final VideoTrimmerActivity activity;
    
    public TrimmerProgressRunnable( VideoTrimmerActivity act )
    {
        activity = act;
    }
    
    @Override
    public void run()
    {
        // This must run on the UI thread, since Android dialogs are shown from it.
        VideoTrimmerActivity.setProgressDialog( activity, new ProgressDialog( activity ) );
        VideoTrimmerActivity.getProgressDialog( activity ).setMessage( "Please wait. " );
        VideoTrimmerActivity.getProgressDialog( activity ).setCancelable( false );
        VideoTrimmerActivity.getProgressDialog( activity ).show();
    }
}
