/*
 * Dialog button handler that finishes the stored editor activity for whichever button it is
 * attached to, because the which argument is not checked.
 */
package app.editor.listeners;

import android.content.DialogInterface;

import com.example.slowotion.activity.VideoEditorActivity;

public class FinishDialogListener implements DialogInterface.OnClickListener {
    public final VideoEditorActivity activity;

    public FinishDialogListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
