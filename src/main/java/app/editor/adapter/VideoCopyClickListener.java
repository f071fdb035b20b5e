/*
 * Starts an edit of a tapped video. It shows a progress dialog that cannot be cancelled, stores it
 * on the adapter, and runs the adapter's CopyVideoTask on the entry's path.
 */
package app.editor.adapter;

import android.app.ProgressDialog;
import android.view.View;

import app.model.VideoEntry;

public class VideoCopyClickListener implements View.OnClickListener {
    public final VideoListAdapter adapter;
    public final VideoEntry item;

    public VideoCopyClickListener(VideoListAdapter adapter, VideoEntry item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Entries whose path is "adsView" are skipped; the adapter hides their cards.
        if (!item.path.equals("adsView")) {
            adapter.progressDialog = new ProgressDialog(adapter.context);
            adapter.progressDialog.setMessage("Please wait...");
            adapter.progressDialog.setCancelable(false);
            adapter.progressDialog.show();
            adapter.new CopyVideoTask(item.path).execute();
        }
    }
}
