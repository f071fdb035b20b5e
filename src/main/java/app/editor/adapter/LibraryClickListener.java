/*
 * Reports a tap on a library row to the adapter's listener as true, the VideoInfo at the stored
 * position, and that position.
 */
package app.editor.adapter;

import android.view.View;

public class LibraryClickListener implements View.OnClickListener {
    public final LibraryAdapter adapter;
    public final int position;

    public LibraryClickListener(LibraryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        adapter.listener.accept(true, adapter.items.get(position), position);
    }
}
