/*
 * Handles a tap on a color swatch. It stores that swatch's color in the static
 * Constants.textColor, asks the adapter's editorActivity to add a formatted text sticker to the
 * adapter's StickerView, then refreshes the color list.
 */
package app.editor.adapter;

import android.view.View;

import app.util.Constants;

public class ColorClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final int position;

    public ColorClickListener(ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Constants.textColor = adapter.colors[position];
        adapter.editorActivity.addFormattedTextSticker(adapter.activity, adapter.stickerView);
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }
}
