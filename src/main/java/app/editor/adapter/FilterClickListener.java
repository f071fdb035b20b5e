/*
 * Forwards a tap on a filter image to the adapter's listener as true plus the row position, which
 * is passed as both the second and the third argument.
 */
package app.editor.adapter;

import android.view.View;

public class FilterClickListener implements View.OnClickListener {
    public final FilterAdapter adapter;
    public final int position;

    public FilterClickListener(FilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.accept(true, position, position);
    }

}
