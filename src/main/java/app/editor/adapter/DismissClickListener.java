/*
 * Closes the given dialog when the view it is attached to is tapped, and leaves the list as it is.
 */
package app.editor.adapter;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(GifGridAdapter owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
