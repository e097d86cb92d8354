// Stand-in for the geetolsdk client SDK: app context holder, network check and stored login.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    private static Context context;

    /** Called once from Application.onCreate. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "" when not logged in. */
    public static String getUserId() {
        return SpUtils.getInstance().getString("user_id");
    }

    public static String getUserKey() {
        return SpUtils.getInstance().getString("user_key");
    }

    /** Empty strings log out. */
    public static void setLoginInfo(String userId, String userKey, String tel) {
        SpUtils.getInstance().putString("user_id", userId);
        SpUtils.getInstance().putString("user_key", userKey);
        SpUtils.getInstance().putString("user_tel", tel);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
