/*
 * Runnable wrapper that calls PlaybackHandler.scheduleTick on the handler it holds, so a tick can
 * be posted and run later. Each run schedules one tick.
 */
package app.editor.listeners;

import com.example.slowotion.activity.AddMusicActivity;

public class AddMusicTaskRunnable implements Runnable
{
    public final AddMusicActivity.PlaybackHandler task;
    
    public AddMusicTaskRunnable( AddMusicActivity.PlaybackHandler playbackHandlerTask )
    {
        task = playbackHandlerTask;
    }
    
    @Override
    public void run()
    {
        AddMusicActivity.PlaybackHandler.scheduleTick( task );
    }
}
