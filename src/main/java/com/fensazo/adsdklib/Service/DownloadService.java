/*
 * Each start command gets its own worker thread. Its startId serves as the notification id and as
 * the argument to stopSelf, so several downloads can run side by side, each with its own
 * notification. The worker streams the body into a ".tmp" file beside the target and renames it
 * only after the whole body has arrived, so the ".apk" path never holds a partial file. Every
 * notification change goes through notifyProgress, which posts to the main handler, so updates
 * reach the NotificationManager in the order the worker issued them.
 */
package com.fensazo.adsdklib.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fensazo.adsdklib.model.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the APK at extra "url" to Constant.DownloadPath + extra "downloadApkName" + ".apk" on a
 * worker thread, showing the progress in a notification, then opens the installer. Notification,
 * installer and stopSelf run on the main thread.
 */
public class DownloadService extends Service {
    private static final String CHANNEL_ID = "adsdklib_download";
    /**
     * Bound to the main looper, so runnables posted from the worker thread run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in onStartCommand before the first notifyProgress call and before the worker
     * starts, so the posted runnables never see it null.
     */
    private NotificationManager nm;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound: returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // With nothing to download, only this start's id is released; stopSelf(startId) stops the
        // service only when no newer start is still pending.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra("url");
        final String name = intent.getStringExtra("downloadApkName");
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating a channel whose id already exists does
        // not add a second one, so doing this on every start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // Shows 0% at once, so the notification is up before the connection is even opened.
        notifyProgress(startId, name, "正在下载", 0);
        new Thread() {
            public void run() {
                // The name comes straight from the extra; if the extra is missing, string
                // concatenation turns null into "null" and the file is "null.apk".
                File file = new File(Constant.DownloadPath + name + ".apk");
                File part = new File(file.getPath() + ".tmp");
                try {
                    // The result of mkdirs is not checked: if the folder can't be made, opening
                    // the FileOutputStream fails and the catch block handles it.
                    file.getParentFile().mkdirs();
                    // Try-with-resources closes the response and the output stream before the
                    // rename below, so the file is complete when it gets its final name.
                    try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                         OutputStream out = new FileOutputStream(part)) {
                        ResponseBody body = response.body();
                        // A non-2xx status or a missing body becomes an IOException so it takes
                        // the same failure path, e.g. with the message "HTTP 404".
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // contentLength is -1 when the server sends no length; every chunk then
                        // gives percent -1, which shows a running bar.
                        long total = body.contentLength();
                        long done = 0;
                        int lastPercent = 0;
                        InputStream in = body.byteStream();
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            done += len;
                            // The product done * 100 is computed in long, so large files don't
                            // overflow. Example: total 4,000,000 and done 1,000,000 give 25.
                            int percent = total > 0 ? (int) (done * 100 / total) : -1;
                            // Posts only when the whole percent changes: a 1 MB file read in 8 KB
                            // chunks gives at most 100 updates, not about 128. With an unknown
                            // size there is a single change, from 0 to -1.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                notifyProgress(startId, name, "正在下载", percent);
                            }
                        }
                    }
                    // renameTo reports failure by returning false rather than throwing, so the
                    // throw sends a failed rename down the failure path.
                    if (!part.renameTo(file)) {
                        throw new IOException("rename failed: " + file);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removes the progress notification before the installer opens.
                            nm.cancel(startId);
                            install(file);
                            stopSelf(startId);
                        }
                    });
                } catch (Exception e) {
                    // getMessage may be null; the URL is logged alongside so the failing download
                    // can be identified.
                    Log.e(Constant.TAG, "download error:" + e.getMessage() + " URL：" + url);
                    // Drops the partial file; if the failure came before the file was opened,
                    // delete just returns false.
                    part.delete();
                    // The value -2 removes the bar. This notification is never cancelled, so it
                    // stays up after the service stops.
                    notifyProgress(startId, name, "下载失败", -2);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf(startId);
                        }
                    });
                }
            }
        }.start();
        // If the process is killed, the service is not restarted and an interrupted download is
        // not resumed.
        return START_NOT_STICKY;
    }

    /** percent 0..100; -1: size unknown (running bar); -2: no bar */
    private void notifyProgress(final int id, final String name, final String text, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadService.this, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentTitle(name)
                        .setContentText(percent >= 0 ? text + " " + percent + "%" : text)
                        .setOnlyAlertOnce(true);
                // Value -2 skips setProgress, so no bar. Value -1 gives an indeterminate bar at
                // position 0. Values 0..100 give a determinate bar.
                if (percent >= -1) {
                    builder.setProgress(100, Math.max(percent, 0), percent == -1);
                }
                // Posting again under the same id replaces the earlier notification instead of
                // adding one.
                nm.notify(id, builder.build());
            }
        });
    }

    /** the same installer intent Common.adItemClick fires for an APK already downloaded */
    private void install(File file) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
        // NEW_TASK is required because a Service has no activity task to start the installer into.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }
}
