/*
 * Pairs a file path with a selection flag for one grid entry.
 */
package app.model;

import android.graphics.Bitmap;

public class GifItem {
    public String path;
    public boolean selected;

    public GifItem(String path, boolean selected, Bitmap bitmap) {
        this.path = path;
        this.selected = selected;
    }
}
