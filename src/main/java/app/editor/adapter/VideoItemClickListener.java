/*
 * Routes a tap anywhere on a video card to that card's thumbnail, so the thumbnail's own click
 * listener handles both kinds of tap.
 */
package app.editor.adapter;

import android.view.View;

public class VideoItemClickListener implements View.OnClickListener {
    public final VideoListAdapter.VideoViewHolder holder;
    public final VideoListAdapter adapter;

    public VideoItemClickListener(VideoListAdapter.VideoViewHolder holder, VideoListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // A tap elsewhere on the card does what a tap on the thumbnail does.
        holder.thumbnail.performClick();
    }
}
