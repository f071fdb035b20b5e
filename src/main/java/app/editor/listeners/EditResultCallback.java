/*
 * Handles a selection by taking the second argument as an index. It stores that index in the
 * shared Constants.selectedIndex, shows the overlay image with the matching thumbnail, and
 * refreshes the filter adapter so the list redraws.
 */
package app.editor.listeners;

import android.view.View;

import app.callback.TripleConsumer;
import app.util.Constants;

import com.example.slowotion.activity.VideoEditorActivity;

public class EditResultCallback implements TripleConsumer {

    public final VideoEditorActivity activity;

    public EditResultCallback(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object isPlayback, Object indexValue, Object length) {
        // indexValue must be an Integer within the thumbnail array's bounds; any other type throws
        // ClassCastException.
        Integer index = (Integer) indexValue;
        Constants.selectedIndex = index;
        activity.overlayImage.setVisibility(View.VISIBLE);
        activity.overlayImage.setImageResource(VideoEditorActivity.getFilterThumbs(activity)[index]);
        activity.filterAdapter.notifyDataSetChanged();
    }
}
