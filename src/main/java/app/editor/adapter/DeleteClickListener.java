/*
 * Carries out the delete of one saved video from a dialog. It removes the file from storage,
 * clears stored preference entries, drops the item from the owning GifGridAdapter's list, reports
 * success in a toast and closes the dialog.
 */
package app.editor.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.videoeditor.slowfastmotion.R;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {
    public final GifGridAdapter owner;
    public final String path;
    public final Dialog dialog;
    public final int index;

    public DeleteClickListener(GifGridAdapter owner, String path, int index, Dialog dialog) {
        this.owner = owner;
        this.path = path;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // Removes the whole "path" and "url" keys, not only this video's entry.
        GifGridAdapter.getPrefs(owner).prefs.edit().remove("path").apply();
        GifGridAdapter.getPrefs(owner).prefs.edit().remove("url").apply();
        // index must still match this video's place in videos; removing it shifts every later item
        // down by one.
        owner.videos.remove(index);
        owner.notifyDataSetChanged();
        Toast.makeText(GifGridAdapter.getContext(owner), GifGridAdapter.getContext(owner).getResources().getString(R.string.delete_sucsess), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
