package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoEditorActivity;

public class FfmpegLoadListener extends c.e.a.a.j {
    public final VideoEditorActivity activity;

    public FfmpegLoadListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * b hands off to the activity's unsupported-device handling, while c only logs.
     */
    @Override
    public void b() {
        VideoEditorActivity.handleDeviceNotSupported(activity);
    }

    @Override
    public void c() {
        Log.d("VideoEditorActivity", "ffmpeg : correct Loaded");
    }
}
