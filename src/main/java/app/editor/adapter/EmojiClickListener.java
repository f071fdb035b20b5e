package app.editor.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.View;

import com.example.slowotion.activity.VideoEditorActivity;

import java.io.IOException;
import java.io.InputStream;

import c.i.a.a.k;

public class EmojiClickListener implements View.OnClickListener {
    public final EmojiAdapter adapter;
    public final int position;

    public EmojiClickListener(EmojiAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The tapped position is also recorded in the static VideoEditorActivity.index before the
        // sticker is built.
        VideoEditorActivity.index = position;
        k sticker = new k(adapter.context);
        sticker.q = " ";
        sticker.m.setColor(Color.TRANSPARENT);
        sticker.p = Layout.Alignment.ALIGN_CENTER;
        sticker.d();
        try {
            // The path is emoji/ plus the name at this position. EmojiAdapter loads the thumbnail
            // from the same asset.
            InputStream stream = adapter.context
                    .getAssets().open("emoji/" +
                            adapter.paths.get(position));
            Drawable d = Drawable.createFromStream(stream, null);
            sticker.a(d);
            adapter.editorActivity.stickerView.a(sticker);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
