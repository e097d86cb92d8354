// Stand-in for the geetolsdk client SDK: device id kept in SpUtils and in a file of the app's files dir.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DeviceUtils {
    private static final String KEY = "device_id";

    public static String getSpDeviceId() {
        return SpUtils.getInstance().getString(KEY);
    }

    public static void putSpDeviceId(String id) {
        SpUtils.getInstance().putString(KEY, id);
    }

    /** "" when the file is missing or unreadable. */
    public static String readDeviceID(Context context) {
        File file = new File(context.getFilesDir(), KEY);
        if (!file.exists()) {
            return "";
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }

    public static void saveDeviceID(String id, Context context) {
        try (BufferedSink sink = Okio.buffer(Okio.sink(new File(context.getFilesDir(), KEY)))) {
            sink.writeUtf8(id);
        } catch (IOException ignored) {
            // the SpUtils copy still holds the id
        }
    }

    /** "" when the IMEI cannot be read (no permission, API 29+, no phone). */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
