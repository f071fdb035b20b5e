/*
 * Turns a tap on an emoji row into a sticker. It builds a TextSticker, loads the emoji file from
 * the assets as a Drawable and adds it to the StickerView of the adapter's editorActivity.
 */
package app.editor.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.View;

import com.example.slowotion.activity.VideoEditorActivity;

import java.io.IOException;
import java.io.InputStream;

import com.xiaopo.flying.sticker.TextSticker;

public class EmojiClickListener implements View.OnClickListener {
    public final EmojiAdapter adapter;
    public final int position;

    public EmojiClickListener(EmojiAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The tapped position is also recorded in the static VideoEditorActivity.emojiIndex before the
        // sticker is built.
        VideoEditorActivity.emojiIndex = position;
        TextSticker sticker = new TextSticker(adapter.context);
        // A single space in transparent color keeps the sticker's text invisible, so only the
        // drawable shows.
        sticker.setText(" ");
        sticker.setTextColor(Color.TRANSPARENT);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        try {
            InputStream stream = adapter.context
                    .getAssets().open("emoji/" +
                            adapter.paths.get(position));
            Drawable d = Drawable.createFromStream(stream, null);
            sticker.setDrawable(d);
            adapter.editorActivity.stickerView.addSticker(sticker);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
