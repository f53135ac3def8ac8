/*
 * Creating a Notifi posts the notification at once, so nothing needs to be called after the
 * constructor. Because the id is fixed, each new Notifi replaces the earlier one instead of adding
 * a second, and cancelling ID removes it. The layout passed in must hold a view with id stop_charg
 * for the stop button to work.
 */
package com.zenrazo.bike.wbike.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.zenrazo.bike.wbike.ChargingActivity;
import com.zenrazo.bike.wbike.R;
import com.zenrazo.bike.wbike.service.ChargBroadcastReceiver;

/**
 * Posts the ongoing charging notification (id 10): a tap opens ChargingActivity, its stop button
 * sends ChargBroadcastReceiver.STOP_CHARG.
 */
public class Notifi {
    public static final int ID = 10;
    private static final String CHANNEL = "charg";

    public Notifi(Context context, int layout) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Newer Android releases require FLAG_IMMUTABLE or FLAG_MUTABLE on every PendingIntent;
        // FLAG_UPDATE_CURRENT reuses a matching pending intent but gives it this intent's extras.
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);
        Intent stop = new Intent(context, ChargBroadcastReceiver.class).setAction(ChargBroadcastReceiver.STOP_CHARG);
        remoteViews.setOnClickPendingIntent(R.id.stop_charg, PendingIntent.getBroadcast(context, 0, stop, flags));
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, ChargingActivity.class), flags);

        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating a channel whose id already exists
        // does not add a second one, so this step can repeat on every post.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "充电", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.lcrt_fast)
                .setContent(remoteViews)
                .setContentIntent(open)
                .setOngoing(true);
        manager.notify(ID, builder.build());
    }
}
