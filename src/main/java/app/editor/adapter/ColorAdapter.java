/*
 * Lists text colors as swatches in a RecyclerView. Each bound row paints its ImageView with
 * colors[i] and gets a ColorClickListener holding the adapter and the position. The listener reads
 * the public activity, stickerView, editorActivity and colors fields, so those fields are state
 * shared by the two classes.
 */
package app.editor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.slowotion.activity.VideoEditorActivity;
import com.videoeditor.slowfastmotion.R;
import com.xiaopo.flying.sticker.StickerView;

public class ColorAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public StickerView stickerView;
    public VideoEditorActivity editorActivity;
    public int[] colors;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder x, final int i) {
        ColorViewHolder holder = (ColorViewHolder) x;

        int color = colors[i];
        ((ColorViewHolder) holder).imageView.setBackgroundColor(color);
        ((ColorViewHolder) holder).rootView.setOnClickListener(new ColorClickListener(this, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = new ColorViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.motion_color_gridrow, viewGroup, false));
        // Sets the id of the parent RecyclerView, not of the new row, to the view type, which
        // getItemViewType makes equal to the position; each holder creation overwrites it.
        viewGroup.setId(i);
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return viewHolder;
    }

    public ColorAdapter(Activity activity, int[] colors, StickerView stickerView) {
        this.activity = activity;
        this.colors = colors;
        this.stickerView = stickerView;
        // This instance is used only for its addFormattedTextSticker method, which
        // ColorClickListener calls on a tap.
        editorActivity = new VideoEditorActivity();
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is reused only for
        // the same position; with 12 colors there are 12 types.
        return position;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public LinearLayout rootView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView)itemView.findViewById(R.id.image_view_image_select);
            this.rootView = (LinearLayout)itemView.findViewById(R.id.rootview);
        }
    }

}
