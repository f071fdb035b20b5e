/*
 * Click handler that passes a view click to the stored activity's onBackPressed, so an on-screen
 * button acts like the system back key.
 */
package app.editor.listeners;

import android.view.View;

import com.example.slowotion.activity.MyVideoActivity;

public class BackClickListener implements View.OnClickListener {

    public final MyVideoActivity activity;

    public BackClickListener(MyVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
