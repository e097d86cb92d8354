/*
 * Every getter asks the system again on each call; nothing is cached except the fallback client id
 * stored in the preferences. Lookups that need a permission catch SecurityException and return "".
 * Object values pass through s(), so null also becomes "". Integer values are returned as decimal
 * text.
 */
package com.fensazo.adsdklib.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.fensazo.adsdklib.utils.MyPreference;
import com.fensazo.adsdklib.utils.StringHelper;

import java.util.UUID;

/**
 * Device, SIM, screen and host app facts sent to the ad server. Values the system withholds
 * (missing permission) come back as "".
 */
public class ClientInfo {
    private Context context;
    /**
     * Fetched once in the constructor and used by the SIM and phone getters.
     */
    private TelephonyManager tm;

    public ClientInfo(Context context) {
        this.context = context;
        this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Turns null into "", so callers can put the values straight into request parameters.
     */
    private static String s(Object o) {
        return o == null ? "" : o.toString();
    }

    /** ANDROID_ID, or an id made once and kept in the preferences */
    public String getClientId() {
        // ANDROID_ID can be null or empty; both send the code to the stored fallback.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringHelper.isEmpty(id)) {
            MyPreference pref = MyPreference.getInstance(context);
            id = pref.getDeviceId();
            if (StringHelper.isEmpty(id)) {
                // A UUID's 36 characters minus its four dashes leave 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                // Saved so later calls return the same id while ANDROID_ID stays empty.
                pref.saveDeviceId(id);
            }
        }
        return id;
    }

    public String getDeviceId() {
        try {
            return s(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getSerialNum() {
        try {
            // From Android O on, the serial comes from Build.getSerial, which throws
            // SecurityException without permission; older versions read Build.SERIAL.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? s(Build.getSerial()) : s(Build.SERIAL);
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getSimOperator() {
        // There is no catch here: a SecurityException from this call would reach the caller.
        return s(tm.getSimOperator());
    }

    public String getSimOperatorName() {
        return s(tm.getSimOperatorName());
    }

    public String getSimSerialNumber() {
        try {
            return s(tm.getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getSubscriberId() {
        try {
            return s(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getNetworkType() {
        try {
            // The network type is an integer constant, returned as decimal text.
            return String.valueOf(tm.getNetworkType());
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getPhoneType() {
        return String.valueOf(tm.getPhoneType());
    }

    public String getBRAND() {
        return s(Build.BRAND);
    }

    public String getDEVICE() {
        return s(Build.DEVICE);
    }

    public String getMODEL() {
        return s(Build.MODEL);
    }

    public String getPRODUCT() {
        return s(Build.PRODUCT);
    }

    public String getCODENAME() {
        return s(Build.VERSION.CODENAME);
    }

    public String getSDK() {
        return s(Build.VERSION.SDK);
    }

    public String getSDK_INT() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getRELEASE() {
        return s(Build.VERSION.RELEASE);
    }

    public int getWidthPixels() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getHeightPixels() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private PackageInfo packageInfo() {
        try {
            // Flags 0 request no extra package data.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getVersionCode() {
        PackageInfo pi = packageInfo();
        return pi == null ? "" : String.valueOf(pi.versionCode);
    }

    public String getVersionName() {
        PackageInfo pi = packageInfo();
        return pi == null ? "" : s(pi.versionName);
    }
}
