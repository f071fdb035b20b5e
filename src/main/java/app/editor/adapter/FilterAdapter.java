/*
 * Shows one row per filter in a RecyclerView. Each row puts the shared bitmap in its thumbnail,
 * the filter label in its name view and, through Glide, the drawable resource thumbs[i] in its
 * glitch image. A tap on the glitch image goes through FilterClickListener to the externally set
 * listener. The row whose index equals the static Constants.selectedIndex gets the accent
 * background.
 */
package app.editor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.TripleConsumer;
import app.util.Constants;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.videoeditor.slowfastmotion.R;

public class FilterAdapter extends RecyclerView.Adapter {
    public Integer[] thumbs;
    public String[] labels;
    public Activity activity;
    public Bitmap bitmap;
    /**
     * Assigned from outside the adapter; FilterClickListener calls it on every tap, so it must be
     * set before the list is used.
     */
    public TripleConsumer<Boolean, Integer, Integer> listener;

    public FilterAdapter(Activity activity, Integer[] thumbs, String[] labels, Bitmap bitmap) {
        this.activity = activity;
        this.thumbs = thumbs;
        this.labels = labels;
        this.bitmap = bitmap;
        PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder x, final int i) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) x;
        // Every row shows the same bitmap; only the glitch image and the label differ per row.
        filterViewHolder.thumbnailView.setImageBitmap(bitmap);
        filterViewHolder.nameView.setText(labels[i]);
        DrawableTypeRequest<Integer> request = Glide
                .with(activity)
                .load(thumbs[i]);
        // The placeholder shows until Glide finishes loading the resource.
        request.placeholder(R.drawable.video_placeholder);
        request.into(filterViewHolder.glitchView);
        filterViewHolder.glitchView.setOnClickListener(new FilterClickListener(this, i));
        // This adapter never writes Constants.selectedIndex, so the highlight moves only when
        // other code changes it and the rows are bound again.
        if (Constants.selectedIndex == i)
            filterViewHolder.textLayout.setBackgroundResource(R.color.colorAccent);
        else
            filterViewHolder.textLayout.setBackgroundResource(R.color.black);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.filter_single_view, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new FilterViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // labels must have at least as many entries as thumbs, since both are indexed by the same
        // position.
        return thumbs.length;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        public ImageView glitchView, thumbnailView;
        public TextView nameView;
        public LinearLayout textLayout;

        public FilterViewHolder(View itemView) {
            super(itemView);
            glitchView = (ImageView) itemView.findViewById(R.id.glitch);
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail_view);
            nameView = (TextView) itemView.findViewById(R.id.txtFilterName);
            textLayout = (LinearLayout) itemView.findViewById(R.id.txtlayout);
        }

        @Override
        public boolean onLongClick(View v) {
            getLayoutPosition();
            throw null;
        }

        @Override
        public void onClick(View v) {
            getLayoutPosition();
            throw null;
        }
    }
}
