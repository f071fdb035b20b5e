/*
 * Tests the reminder service by moving the default time zone rather than the clock. showAt0245
 * picks an offset so that a chosen instant reads 02:45:00 locally, and the notificationon
 * preference switches the reminder on or off. One test lets the real service post on its own
 * schedule and checks that it stops after destroy. The other runs TimeTask by hand under the wrong
 * conditions and calls showNotification directly. Both the setting and the zone are process-wide,
 * so @After resets them.
 */
package com.videoeditor.slowfastmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.schedule.TimeTask;

import com.example.slowotion.activity.MainActivity;
import com.example.slowotion.service.TimeServices;

import java.io.IOException;
import java.io.InputStream;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** TimeServices checks every second and posts the "Slomo" reminder at 02:45:00. */
public class ReminderTest extends AppTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Sets the default time zone so that the instant at shows as 02:45:00 plus ms. */
    private static void showAt0245(long at, int ms) {
        // Epoch 0 is UTC midnight, so this is the UTC offset that turns at into 02:45:00 plus ms,
        // reduced to 0..86399999. For example, at 12:00 UTC with ms 0: 9900000 - 43200000 =
        // -33300000, which floorMod turns into 53100000.
        long offset = Math.floorMod(2 * 3600000L + 45 * 60000L + ms - at, 86400000L);
        // Offsets over 12 h become negative: 53100000 - 86400000 = -33300000, which is UTC-9:15,
        // and 12:00 minus 9:15 is 02:45.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "test"));
    }

    private void setting(int value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("notificationon", value).commit();
    }

    private static void assertReminder(Notification n) {
        assertEquals("Slomo", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Slow motion video is waiting for you.", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        // The pending intent can hold a stack of intents; the last one is the screen that opens.
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        // the sound is a resource of the app's that can be opened
        try (InputStream sound = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(n.sound)) {
            assertTrue(sound.read() >= 0);
        } catch (IOException e) {
            throw new AssertionError(n.sound + ": " + e);
        }
    }

    @After
    public void restore() {
        setting(0); // the service's executor keeps running after the test
        TimeZone.setDefault(zone);
    }

    @Test
    public void serviceRemindsAt0245WhenSwitchedOn() throws Exception {
        setting(1);
        long start = System.currentTimeMillis();
        // The extra 500 ms puts the target mid-second, so a run up to half a second early or late
        // still reads 02:45:00.
        showAt0245(start + 2000, 500); // the executor's third run, 2 s after start, shows 02:45:00
        ServiceController<TimeServices> service = Robolectric.buildService(TimeServices.class).create();
        idleUntil(() -> notifications.size() == 1);
        // 101 is the id the service's own posts use, unlike the 1 that showNotification uses
        // below.
        Notification reminder = notifications.getNotification(101);
        assertEquals("com.example.tutsplusalerts.ANDROID", reminder.getChannelId());
        assertReminder(reminder);

        // once the service is destroyed, its checks stop
        service.destroy();
        // The posted reminder is cleared so that any new post would be counted.
        app.getSystemService(NotificationManager.class).cancelAll();
        // Places the next 02:45:00 one second ahead; the 2.5 s sleep spans it, so a check still
        // running would post.
        showAt0245(System.currentTimeMillis() + 1000, 500);
        Thread.sleep(2500);
        assertEquals(0, notifications.size());
    }

    @Test
    public void nothingPostedWhenOffOrAtAnotherTimeAndShowNotificationBuildsTheReminder() {
        TimeServices service = Robolectric.buildService(TimeServices.class).create().get();
        // The clock now reads 02:45:00, but the setting hasn't been switched on, so the run posts
        // nothing.
        showAt0245(System.currentTimeMillis(), 0);
        new TimeTask(service).run();
        // Now the clock reads 02:46:00 with the setting on: the minute is wrong, so still nothing
        // is posted.
        showAt0245(System.currentTimeMillis(), 60000);
        setting(1);
        new TimeTask(service).run();
        assertEquals(0, notifications.size());

        // showNotification posts straight away under id 1, even though the clock reads 02:46:00.
        service.showNotification();
        assertReminder(notifications.getNotification(1));
    }
}
