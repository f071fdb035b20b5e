/*
 * Shares the video at the stored file path through the owning GifGridAdapter when its view is
 * tapped.
 */
package app.editor.adapter;

import android.view.View;

public class PathClickListener implements View.OnClickListener {
    public final GifGridAdapter owner;
    public final String path;

    public PathClickListener(GifGridAdapter owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        owner.shareVideo(path);
    }
}
