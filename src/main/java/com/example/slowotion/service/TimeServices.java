/*
 * Runs a TimeTask once per second from the moment the service is created until it is destroyed,
 * and can post a reminder notification that opens MainActivity. The task is given the service
 * itself, and the static accessors expose the preferences helper and the notification channel
 * helper. The channel helper is created only from Android O, so getChannelHelper returns null on
 * older versions. The service is meant to be started, since onBind returns null.
 */
package com.example.slowotion.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import app.schedule.TimeTask;
import app.util.NotificationHelper;
import app.util.PrefsHelper;

import com.example.slowotion.activity.MainActivity;
import com.videoeditor.slowfastmotion.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeServices extends Service {
   public PrefsHelper appHelper;
   public NotificationHelper channelHelper;
   public ScheduledExecutorService executor;

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      this.appHelper = new PrefsHelper(this.getApplicationContext());
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         this.channelHelper = new NotificationHelper(this);
      }

      // Five threads serve one task, and a fixed-rate task never runs concurrently with itself, so
      // a slow run delays the next one rather than overlapping it.
      executor = Executors.newScheduledThreadPool(5);
      TimeTask task = new TimeTask(this);
      // The first run is immediate, then it repeats every second at a fixed rate until the service
      // is destroyed.
      executor.scheduleAtFixedRate(task, 0L, 1L, TimeUnit.SECONDS);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // shutdownNow stops further runs and interrupts one in progress, so the task ends with the
      // service.
      executor.shutdownNow();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // Keeps the superclass's default restart behaviour.
      return super.onStartCommand(intent, flags, startId);
   }

   public void showNotification() {
      Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
      Bitmap banner = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_drawer_banner);
      NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
      style.bigPicture(banner);
      style.setSummaryText("Slow motion video is waiting for you.");
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
      builder.setContentTitle("Slomo");
      builder.setContentText("Slow motion video is waiting for you.");
      builder.setSmallIcon(R.drawable.app_icon);
      // The large icon is resized here only below Android 8.1, and a null icon is passed to
      // setLargeIcon as is.
      if (icon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
         // Shrink the large icon to the maximum size allowed for notifications.
         Resources resources = builder.mContext.getResources();
         int targetWidth = resources.getDimensionPixelSize(android.support.compat.R.dimen.compat_notification_large_icon_max_width);
         int targetHeight = resources.getDimensionPixelSize(android.support.compat.R.dimen.compat_notification_large_icon_max_height);
         if (icon.getWidth() > targetWidth || icon.getHeight() > targetHeight) {
            // Scales by the smaller of the two ratios so both sides fit and the aspect ratio is
            // kept, and Math.max(1, …) avoids division by zero; for example, a 200×100 icon with
            // 128×128 limits gives ratios 0.64 and 1.28, so 0.64 applies and the result rounds up
            // to 128×64.
            double limit = targetWidth;
            double size = Math.max(1, icon.getWidth());
            double widthScale = limit / size;
            limit = targetHeight;
            size = Math.max(1, icon.getHeight());
            double scale = Math.min(widthScale, limit / size);
            double dimension = icon.getWidth();
            targetWidth = (int)Math.ceil(dimension * scale);
            dimension = icon.getHeight();
            targetHeight = (int)Math.ceil(dimension * scale);
            Bitmap scaled = Bitmap.createScaledBitmap(icon, targetWidth, targetHeight, true);
            icon = scaled;
         }
      }

      builder.setLargeIcon(icon);
      builder.setStyle(style);
      builder.build();
      // The sound is the raw reminder_tone resource, addressed through an android.resource URI
      // built from the package name.
      Uri sound = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.reminder_tone);
      builder.setSound(sound);

      Intent intent = new Intent(this, MainActivity.class);
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
      // MainActivity's parent stack is added first, so Back from the opened activity follows its
      // declared parents.
      stackBuilder.addParentStack(new ComponentName(this, MainActivity.class));
      stackBuilder.addNextIntent(intent);
      // An existing pending intent with request code 0 is
      // updated rather than replaced.
      builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
      // Auto-cancel, so tapping the notification dismisses it.
      builder.setAutoCancel(true);
      NotificationManager manager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
      // A fixed id, so each call replaces the previous reminder instead of adding another.
      int notificationId = 1;
      manager.notify(notificationId, builder.build());
   }

   /**
    * Static accessors for the helpers created in onCreate.
    */
   public static PrefsHelper getAppHelper(TimeServices service) {
      return service.appHelper;
   }

   public static NotificationHelper getChannelHelper(TimeServices service) {
      return service.channelHelper;
   }
}
