/*
 * Lists font names from an asset folder in a RecyclerView. Each name is previewed in its own
 * typeface, and the selected one is colored with the accent color. FontClickListener, attached to
 * each row, updates selectedPosition, the shared Constants.typeface and the text sticker through
 * editorActivity, then binds the list again.
 */
package app.editor.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.slowotion.activity.VideoEditorActivity;
import com.videoeditor.slowfastmotion.R;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public StickerView stickerView;
    public VideoEditorActivity editorActivity;
    /**
     * -1 means no font is selected, so every row starts white; FontClickListener sets it to the
     * tapped position.
     */
    public int selectedPosition = -1;
    public ArrayList<String> fontNames;
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder x, final int i) {
        FontViewHolder holder = (FontViewHolder) x;

        File file = new File(fontNames.get(i));
        // File is used only to strip directory parts, so an entry like fonts/Bold.ttf shows as
        // Bold.ttf.
        holder.nameView.setText(file.getName());
        // Fonts load from the inputfont asset folder, so an entry Bold.ttf is read as
        // inputfont/Bold.ttf; createFromAsset throws if the file is missing.
        String fontname = "inputfont/" + fontNames.get(i);
        try {
            Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontname);
            holder.nameView.setTypeface(tf);
        } catch (Exception e) {
            Log.e("StickerAdapter", "getView: font not found");
        }

        if (selectedPosition == i)
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        else
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.white));

        holder
                .rootView
                .setOnClickListener(new FontClickListener(this, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = new FontViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_list_row, viewGroup, false));
        // Sets the parent RecyclerView's id to the view type, which equals the position; each new
        // holder overwrites it.
        viewGroup.setId(i);
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return viewHolder;
    }

    public FontAdapter(Activity activity, ArrayList<String> fontNames, StickerView stickerView) {
        this.activity = activity;
        this.fontNames = fontNames;
        this.stickerView = stickerView;
        editorActivity = new VideoEditorActivity();
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is never shared between rows.
        return position;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public LinearLayout rootView;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.fontname);
            this.rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
        }
    }

}
