/*
 * Checks device and file state: whether a service with a given class name is running, whether an
 * APK exists in the download folder, and whether this app may post notifications.
 */
package com.fensazo.adsdklib.utils;

import android.app.ActivityManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.fensazo.adsdklib.model.Constant;

import java.io.File;
import java.util.List;

public class CheckHelper {

    /** whether a service of this app with the given class name is running */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry. Since Android 8 the platform returns only the
        // caller's own services. The loop needs an exact match on the full class name.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** whether the APK was already downloaded to DownloadPath */
    public static boolean checkApkIsExists(String apkName) {
        // The path is plain concatenation: apkName "demo" gives DownloadPath + "demo.apk".
        // DownloadPath must end with a separator.
        return new File(Constant.DownloadPath + apkName + ".apk").exists();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
