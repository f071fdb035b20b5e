/*
 * Backs a grid of saved video files with one row per GifItem. Each row has a Glide thumbnail and
 * controls to share, delete or open its file. getView binds click handlers that capture the item's
 * path and position. Sharing sends the file through a FileProvider content URI. Deleting asks for
 * confirmation in a dialog, and on success removes the item and refreshes the grid. Tapping the
 * row opens GIFplayer with the path. The list given to the constructor is held by reference, so
 * removals also change the caller's list.
 */
package app.editor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.model.GifItem;
import app.util.PrefsHelper;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.videoeditor.slowfastmotion.R;

import java.io.File;
import java.util.List;

public class GifGridAdapter extends BaseAdapter {
    /**
     * Replaced on every getView call; it stays null until the first row is built.
     */
    public PrefsHelper prefs;
    public Context context;
    public LayoutInflater inflater;
    public List<GifItem> videos;

    public Object getItem(int i) {
        return this.videos.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after an item is deleted.
        return i;
    }

    public GifGridAdapter(Context context, List<GifItem> list) {
        this.videos = list;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.videos.size();
    }

    /**
     * Static bridges that read a given adapter's fields or call its dialog method.
     */
    public static PrefsHelper getPrefs(GifGridAdapter adapter) {
        return adapter.prefs;
    }

    public static Context getContext(GifGridAdapter adapter) {
        return adapter.context;
    }

    public static void showDeleteDialogFor(GifGridAdapter adapter, String path, int index) {
        adapter.showDeleteDialog(path, index);
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored and a fresh row is inflated every time, so each row gets
        // new listeners bound to its own position.
        View inflate = this.inflater.inflate(R.layout.gifgrid_row, null);
        this.prefs = new PrefsHelper(this.context);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.gifThumb);
        ImageView deleteButton = (ImageView) inflate.findViewById(R.id.delete_video_ceation);
        ImageView shareButton = (ImageView) inflate.findViewById(R.id.share_video_creation);
        // The image is first set directly from the path as a URI; Glide then loads the same path,
        // showing the placeholder while loading and the fallback drawable if loading fails.
        imageView.setImageURI(Uri.parse(this.videos.get(i).path));
        final String path = this.videos.get(i).path;
        DrawableTypeRequest<String> request = Glide.with(this.context).load(path);
        request.error(R.drawable.no_thum_found_art);
        request.placeholder(R.drawable.video_place_holder);
        request.into(imageView);
        View.OnClickListener shareListener = new View.OnClickListener() {
            public void onClick(View view) {
                GifGridAdapter.this.shareVideo(path);
            }
        };
        shareButton.setOnClickListener(shareListener);
        View.OnClickListener deleteListener = new View.OnClickListener() {
            public void onClick(View view) {
                // The captured position is the one at bind time, and the confirmed delete removes
                // that index from videos.
                GifGridAdapter.this.showDeleteDialog(path, i);
            }
        };
        deleteButton.setOnClickListener(deleteListener);
        View.OnClickListener openListener = new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(GifGridAdapter.this.context, GIFplayer.class);
                intent.putExtra("SELECTED_PATH", path);
                GifGridAdapter.this.context.startActivity(intent);
            }
        };
        inflate.setOnClickListener(openListener);
        return inflate;
    }

    public void shareVideo(String path) {
        // The authority string must match a FileProvider declared for the app, and getUriForFile
        // throws IllegalArgumentException for a file outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this.context, "com.videoeditor.slowfastmotion", new File(path));
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/mp4");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(Intent.createChooser(intent, "Share with"));
    }

    /**
     * The dialog has no title and cannot be cancelled, so only its two
     * buttons close it.
     */
    public final void showDeleteDialog(final String path, final int index) {
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gif_delete_dialog);
        dialog.setCancelable(false);
        TextView textView = (TextView) dialog.findViewById(R.id.delete_gif_text_hint);
        Button button = (Button) dialog.findViewById(R.id.btn_delete_gif);
        View.OnClickListener confirmListener = new View.OnClickListener() {
            public void onClick(View view) {
                File file = new File(path);
                // When the path is not a regular file or the delete fails, nothing happens and the
                // dialog stays open; only a successful delete removes the item, refreshes the grid
                // and closes the dialog.
                if (file.isFile() && file.delete()) {
                    // remove(int) drops the entry by position, using the row position captured
                    // when the row was bound.
                    GifGridAdapter.this.videos.remove(index);
                    GifGridAdapter.this.notifyDataSetChanged();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(GifGridAdapter.this.context, "Deleted", Toast.LENGTH_SHORT).show();
                }
            }
        };
        button.setOnClickListener(confirmListener);
        ((Button) dialog.findViewById(R.id.btn_no_delete_gif)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
