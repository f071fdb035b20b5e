/*
 * Result handler passed to the libffmpeg binary loader. It holds the editor activity so that the
 * static failure handler on VideoEditorActivity can act on that instance.
 */
package app.editor.listeners;

import android.util.Log;

import com.example.slowotion.activity.VideoEditorActivity;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

public class FfmpegLoadListener extends LoadBinaryResponseHandler {
    public final VideoEditorActivity activity;

    public FfmpegLoadListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * onFailure hands off to the activity's unsupported-device handling, while onSuccess only logs.
     */
    @Override
    public void onFailure() {
        VideoEditorActivity.handleDeviceNotSupported(activity);
    }

    @Override
    public void onSuccess() {
        Log.d("VideoEditorActivity", "ffmpeg : correct Loaded");
    }
}
