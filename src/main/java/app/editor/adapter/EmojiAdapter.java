/*
 * Backs a list of emoji images kept in the emoji asset folder. paths holds the file names, and
 * each row loads its image with Glide and gets an EmojiClickListener for its position. That
 * listener reads paths, context and editorActivity from this adapter to place the emoji as a
 * sticker.
 */
package app.editor.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.example.slowotion.activity.VideoEditorActivity;
import com.videoeditor.slowfastmotion.R;

import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> paths;
    public LayoutInflater inflater;
    public VideoEditorActivity editorActivity;

    public EmojiAdapter(VideoEditorActivity mainActivity, ArrayList<String> prgmNameList) {
        context = mainActivity;
        paths = prgmNameList;
        inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the path at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        // A new row is inflated on every call; convertView is not reused.
        rowView = inflater.inflate(R.layout.motion_emoji_list_row, null);
        ImageView emoji = (ImageView) rowView.findViewById(R.id.imgEmoji);
        editorActivity = new VideoEditorActivity();
        DrawableTypeRequest<Uri> request = Glide.with(context)
                .load(Uri.parse("file:///android_asset/emoji/" + paths.get(position)));
        request.centerCrop();
        request.into(emoji);

        rowView.setOnClickListener(new EmojiClickListener(this, position));

        return rowView;
    }

}
