/*
 * Puts this otherwise idle started service into the foreground with a silent, minimal notification
 * on API 26 and above. onCreate builds that notification through startNotification, which on those
 * versions first registers the channel the notification is posted to. Below API 26 nothing is
 * posted and the service stays in the background.
 */
package com.fensazo.retailmsg.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.fensazo.retailmsg.R;

public class EndCallService extends Service {
    public final static String FOREGROUND_ID = "1013";


    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id 1 identifies this foreground notification; startForeground requires a
            // non-zero id.
            startForeground(1, startNotification());
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private Notification startNotification() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        //获取一个Notification构造器
        builder.setSmallIcon(R.mipmap.ic_launcher); // 设置小图标

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android O及以上需要通过通知渠道创建通知
            NotificationChannel notificationChannel = null;
            // The channel id reuses FOREGROUND_ID. setChannelId below must pass the same id so the
            // notification lands in this minimum-importance channel.
            notificationChannel = new NotificationChannel(FOREGROUND_ID, "CHANNEL_ONE_NAME", NotificationManager.IMPORTANCE_MIN);

            notificationChannel.enableLights(false);
            // 不闪灯, 不显示角标, 锁屏时不显示
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(FOREGROUND_ID);
        }
        Notification notification = builder.build();                     //获取构建好的Notification
        return notification;
    }
}
