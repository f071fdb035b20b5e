/*
 * Applies the tapped font. It records the row as selected, loads the font from inputfont/ into the
 * static Constants.typeface, asks editorActivity to add a formatted text sticker, and binds the
 * list again so the highlight moves.
 */
package app.editor.adapter;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import app.util.Constants;

public class FontClickListener implements View.OnClickListener {
    public final FontAdapter adapter;
    public final int position;

    public FontClickListener(FontAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        String fontname = "inputfont/" + adapter.fontNames.get(position);
        try {
            Constants.typeface = Typeface.createFromAsset(adapter.activity.getAssets(), fontname);
        } catch (Exception e) {
            Log.e("StickerAdapter", "getView: font not found");
        }
        adapter.editorActivity.addFormattedTextSticker(adapter.activity, adapter.stickerView);
        adapter.notifyDataSetChanged();
    }

}
