package com.symezo.bookkeeping.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtil {

    public static final String CHANNEL_UPDATE = "notification_channel_update";

    /**
     * Creates the channel for the update download's progress (Android 8 on) and tells whether the
     * user lets the app show notifications.
     */
    public static boolean createAndCheckUpdateNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_UPDATE, "应用更新",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
