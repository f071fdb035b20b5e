/*
 * Lists VideoInfo items in a RecyclerView, with two text lines and a Glide-loaded image in each
 * row. A tap on a row goes through LibraryClickListener to the externally set listener, together
 * with the item and its position.
 */
package app.editor.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import app.callback.TripleConsumer;
import app.model.VideoInfo;

import com.videoeditor.slowfastmotion.R;

import java.util.ArrayList;

public class LibraryAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<VideoInfo> items;
    /**
     * Must be set before any row is tapped, since LibraryClickListener calls it directly.
     */
    public TripleConsumer<Boolean, VideoInfo, Integer> listener;

    public LibraryAdapter(Context context, ArrayList<VideoInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so layout_ attributes on the row's root element are not
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.library_select_row, null);
        RecyclerView.ViewHolder holder = new LibraryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int adapterPosition) {
        LibraryViewHolder holder = (LibraryViewHolder) viewHolder;
        final VideoInfo info = items.get(adapterPosition);

        // label fills the title view and title fills the album view.
        holder.titleView.setText(info.label);
        holder.albumView.setText(info.title);

        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, info.duration);

        DrawableTypeRequest<Uri> request = Glide.with(context).load(albumArtUri);
        // The placeholder shows while the image loads.
        request.placeholder(R.drawable.ic_default_art);
        request.into(holder.albumArt);
        // The listener keeps the position as it was at bind time.
        holder.rowView.setOnClickListener(new LibraryClickListener(this, adapterPosition));
    }

    class LibraryViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public TextView titleView, albumView;
        public ImageView albumArt;

        public LibraryViewHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(R.id.myaudio);
            titleView = (TextView) itemView.findViewById(R.id.row_title);
            albumView = (TextView) itemView.findViewById(R.id.row_album);
            albumArt = (ImageView) itemView.findViewById(R.id.audio_album_thumb);
        }
    }
}
