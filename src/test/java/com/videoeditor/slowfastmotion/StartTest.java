/*
 * Follows the app's start path. It resolves this package's MAIN/LAUNCHER activity to
 * ActivitySplash, runs the splash until it finishes, and checks that it started TimeServices and
 * MainActivity. It then builds MainActivity from the splash's own intent and prints the screen
 * reached.
 */
package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.slowotion.activity.ActivitySplash;
import com.example.slowotion.activity.MainActivity;
import com.example.slowotion.service.TimeServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the manifest's launcher, its ad answering "no fill", then MainActivity. Also the
 * README's start command (mvn test -Dtest=StartTest), which prints the screen it reaches.
 */
public class StartTest extends AppTest {
    @Test
    public void launcherGoesOnToMainActivityAndStartsTheReminder() {
        // setPackage limits the resolution to this app's manifest, so no other package's launcher
        // can answer.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.videoeditor.slowfastmotion");
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        assertEquals(ActivitySplash.class.getName(), launcher);

        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Idles the looper until the splash finishes, since that may happen only after posted work
        // runs, such as the ad stub's error.
        idleUntil(() -> splash.get().isFinishing());
        // getNextStartedService gives null if no service was started, and the next line then
        // throws.
        Intent started = shadowOf(splash.get()).getNextStartedService();
        assertEquals(TimeServices.class.getName(), started.getComponent().getClassName());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Built from the started intent, so MainActivity receives whatever extras the splash set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Screen reached: " + main.getClass().getSimpleName()
                + " (" + main.getWindow().getDecorView().findViewById(R.id.btnRecordVideo).getClass().getSimpleName() + " record button shown)");
    }
}
