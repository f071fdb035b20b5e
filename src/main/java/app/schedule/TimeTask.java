/*
 * Runs one reminder check each time it executes. It reads the stored notificationon flag and the
 * local time of day in 24-hour HH:mm:ss form, and posts a notification only at 02:45:00 with the
 * flag set to 1. On Android O and later, it builds the notification through the service's
 * channelHelper and posts it with id 101. On older versions, posting is left to
 * TimeServices.showNotification. Whatever schedules this Runnable decides whether any run falls on
 * that time.
 */
package app.schedule;

import android.app.Notification;
import android.os.Build;
import android.util.Log;

import com.example.slowotion.service.TimeServices;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeTask implements Runnable {
    public final TimeServices timeServices;

    public TimeTask(TimeServices timeServices) {
        this.timeServices = timeServices;
    }

    public void run() {
        // A missing key reads as 0, so reminders stay off until the preference holds 1.
        int enabled = this.timeServices.appHelper.prefs.getInt("notificationon", 0);
        StringBuilder sb = new StringBuilder();
        sb.append("check: ");
        sb.append(enabled);
        Log.e("TimeServices", sb.toString());
        if (enabled == 1) {
            String format = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
            StringBuilder sb2 = new StringBuilder();
            sb2.append("time: ");
            sb2.append(format);
            Log.e("TimeServices", sb2.toString());
            // Notifies only when the check runs at exactly this second
            if (format.equals("02:45:00")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Notification.Builder builder = this.timeServices.channelHelper.buildNotification("Slomo", "Slow motion video is waiting for you.");
                    this.timeServices.channelHelper.getNotificationManager().notify(101, builder.build());
                    // The early return stops the pre-O path from also running.
                    return;
                }
                this.timeServices.showNotification();
            }
        }
    }
}
