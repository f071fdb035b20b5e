/*
 * On a tap, asks GifGridAdapter.showDeleteDialogFor to show a delete dialog for this video's file
 * path and its index in the list.
 */
package app.editor.adapter;

import android.view.View;

public class PathIndexClickListener implements View.OnClickListener {
    public final GifGridAdapter owner;
    public final String path;
    public final int index;

    public PathIndexClickListener(GifGridAdapter owner, String path, int index) {
        this.owner = owner;
        this.path = path;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        GifGridAdapter.showDeleteDialogFor(owner, path, index);
    }
}
