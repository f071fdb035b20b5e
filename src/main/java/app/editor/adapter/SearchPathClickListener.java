/*
 * Shares the tapped video only when its path is in the stored "path" list and the stored "url"
 * list has an entry at the same index.
 */
package app.editor.adapter;

import android.view.View;

import java.util.ArrayList;

public class SearchPathClickListener implements View.OnClickListener {
    public final GifGridAdapter owner;
    public final String path;

    public SearchPathClickListener(GifGridAdapter owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onClick(View view) {

        ArrayList<String> pathList = new ArrayList<>();
        ArrayList<String> urlList = new ArrayList<String>();

        pathList = GifGridAdapter.getPrefs(owner).getStringList("path");
        urlList = GifGridAdapter.getPrefs(owner).getStringList("url");
        // Each matching position shares once. The inner loop fires only when i is below
        // urlList.size(), so a match at index 2 shares when there are three urls but not when
        // there are two.
        for (int i = 0; i < pathList.size(); i++) {
            String str_path = pathList.get(i).toString();
            if (path.equals(str_path)) {
                for (int j = 0; j < urlList.size(); j++) {
                    if (j == i) {
                        owner.shareVideo(path);
                    }
                }
            }
        }
    }
}
