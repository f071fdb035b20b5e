/*
 * Span-size lookup for a grid of videos. On each call it fetches the activity's current adapter
 * and derives an item's width from its position, the header flag and the footer flag.
 */
package app.editor.listeners;

import android.support.v7.widget.GridLayoutManager;

import app.editor.adapter.VideoListAdapter;

import com.example.slowotion.activity.MyVideoActivity;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final MyVideoActivity activity;

    public GridSpanSizeLookup(MyVideoActivity activity) {
        this.activity = activity;
    }

    // Header and footer take both columns, video items take one
    @Override
    public int getSpanSize(int position) {
        int viewType;
        VideoListAdapter adapter = MyVideoActivity.getAdapter(activity);
        if (adapter.hasHeader && (position == 0)) {
            viewType = 0;
        } else if (adapter.hasFooter && (position == ((adapter.videos.size() + (adapter.hasHeader ? 1 : 0)) + (adapter.hasFooter ? 1 : 0)) - 1)) {
            viewType = 2;
        } else {
            viewType = 1;
        }
        if (viewType == 0) {
            return 2;
        }
        if (viewType == 1) {
            return 1;
        }
        if (viewType == 2) {
            return 2;
        }
        return 1;
    }
}
