/*
 * Confirm handler for the text-entry dialog. Non-empty input is stored in the shared
 * Constants.defaultText, the activity adds a formatted text sticker to its static stickerView, and
 * the dialog closes. Empty input shows a toast and leaves the dialog open.
 */
package app.editor.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.util.Constants;

import com.example.slowotion.activity.VideoEditorActivity;

public class TextConfirmListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final EditText editText;
    public final Dialog dialog;

    public TextConfirmListener(VideoEditorActivity activity, EditText editText, Dialog dialog) {
        this.activity = activity;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only length is checked, so input made only of spaces counts as text and passes.
        int textLength = editText.getText().toString().length();
        if (textLength > 0) {
            Constants.defaultText = editText.getText().toString();
            activity.addFormattedTextSticker(activity, VideoEditorActivity.stickerView);
            this.dialog.dismiss();
            return;
        }
        Toast.makeText(activity, "Enter Text Here..", Toast.LENGTH_SHORT).show();
    }
}
