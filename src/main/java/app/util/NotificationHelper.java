/*
 * Wraps a Context to manage notification setup. On construction, it registers two notification
 * channels and caches the system NotificationManager. buildNotification returns a
 * Notification.Builder on the first channel, with the app icon, a big picture style, a custom
 * sound and a tap action that opens MainActivity. Callers post the built notification through
 * getNotificationManager, as TimeTask does. The constructor uses NotificationChannel, which exists
 * only from API 26, so an instance may only be created on Android O and later.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.example.slowotion.activity.MainActivity;
import com.videoeditor.slowfastmotion.R;

public class NotificationHelper extends ContextWrapper {
    /**
     * Filled lazily by getNotificationManager, which the constructor already calls when it creates
     * the first channel.
     */
    public NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);
        // Creating an existing channel again does not reset the user's settings.
        NotificationChannel notificationChannel = new NotificationChannel("com.example.tutsplusalerts.ANDROID", "ANDROID CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(notificationChannel);
        // High importance can appear as a heads-up notification, and public visibility shows the
        // full content on the lock screen.
        NotificationChannel notificationChannel2 = new NotificationChannel("com.example.tutsplusalerts.IOS", "IOS CHANNEL", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel2.enableLights(true);
        notificationChannel2.enableVibration(true);
        notificationChannel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(notificationChannel2);
    }

    // Title and text are fixed; the arguments are not used
    public Notification.Builder buildNotification(String title, String text) {
        // This channel id must match a channel registered in the constructor, or on Android O and
        // later the notification is not shown.
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), "com.example.tutsplusalerts.ANDROID");
        Intent intent = new Intent(this, MainActivity.class);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        Bitmap banner = BitmapFactory.decodeResource(getResources(), R.drawable.ic_drawer_banner);
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(banner);
        style.setSummaryText("Slow motion video is waiting for you.");
        builder.setContentTitle("Slomo").setContentText("Slow motion video is waiting for you.")
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(icon)
                .setStyle(new Notification.BigPictureStyle().bigPicture(icon).bigLargeIcon(icon)).build();
        builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.reminder_tone));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // MainActivity's declared parent activities go on the back stack first, then MainActivity
        // itself, so pressing Back after the tap walks up that chain.
        stackBuilder.addParentStack(new ComponentName(this, MainActivity.class));
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // replaces its extras each time.
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        // Tapping the notification also removes it.
        builder.setAutoCancel(true);
        return builder;
    }

    /**
     * Looked up once and cached, so later calls return the same instance.
     */
    public NotificationManager getNotificationManager() {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return this.notificationManager;
    }
}
