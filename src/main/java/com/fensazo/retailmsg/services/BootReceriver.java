/*
 * Starts EndCallService whenever this receiver gets a broadcast, making the startService call from
 * a new background thread.
 */
package com.fensazo.retailmsg.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceriver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // 启动服务
        final Intent finalIntent = new Intent(context, EndCallService.class);
        finalIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // onReceive returns without waiting for the service start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                context.startService(finalIntent);
            }
        }).start();

    }
}
