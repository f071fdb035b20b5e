/*
 * Click handler that closes the given dialog when its view is tapped, so a button inside a dialog
 * can dismiss that dialog.
 */
package app.editor.listeners;

import android.app.Dialog;
import android.view.View;

import com.example.slowotion.activity.VideoEditorActivity;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(VideoEditorActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
