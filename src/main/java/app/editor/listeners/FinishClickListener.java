/*
 * Click handler that finishes the stored activity when its view is tapped, closing that screen
 * from a button in its layout.
 */
package app.editor.listeners;

import android.view.View;

import com.example.slowotion.activity.SlowVideocrationactivity;

public class FinishClickListener implements View.OnClickListener {
    public final SlowVideocrationactivity activity;

    public FinishClickListener(SlowVideocrationactivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
