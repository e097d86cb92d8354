package com.fensazo.retailmsg.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fensazo.retailmsg.HttpUtil.HttpCallback;
import com.fensazo.retailmsg.adset.ExecuteTaskManager;
import com.fensazo.retailmsg.model.Share;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App helpers. Not the geetolsdk Utils of the same simple name.
 */
public class Utils {
    /** Turns on the extra debug logs. */
    public static boolean isDebug = false;

    private static final String SHARE_URL = "http://api.app-backend.example/app/share";
    private static OkHttpClient client;

    /**
     * Whether the server switch with this code is open (val1 == 1), read by VIVOUtils' own switch
     * check. A missing switch or update data reads as closed.
     */
    public static boolean isOpenBySwt(String swtCode) {
        try {
            Method isSwtOpen = VIVOUtils.class.getDeclaredMethod("isSwtOpen", String.class);
            isSwtOpen.setAccessible(true);
            return (Boolean) isSwtOpen.invoke(null, swtCode);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getVersionName(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * The agreement page to open: the given URL with the app's name added, so the page names the
     * app it is shown for.
     */
    public static String getPrivacy(Context context, String url) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return Uri.parse(url).buildUpon().appendQueryParameter("appname", appName).build().toString();
    }

    /**
     * Fetches the share offers from the app backend; the callback runs on the main thread.
     */
    public static void getShareInfo(final HttpCallback<Share> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ExecuteTaskManager.getInstance().execute(() -> {
            try {
                FormBody body = new FormBody.Builder()
                        .add("device", orEmpty(DeviceUtils.getSpDeviceId()))
                        .add("user_id", orEmpty(com.gtdev5.geetolsdk.mylibrary.util.Utils.getUserId()))
                        .add("user_key", orEmpty(com.gtdev5.geetolsdk.mylibrary.util.Utils.getUserKey()))
                        .build();
                Request request = new Request.Builder().url(SHARE_URL).post(body).build();
                Share share;
                try (Response response = getClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    share = new Gson().fromJson(response.body().string(), Share.class);
                }
                if (share == null || share.getShareitemList() == null) {
                    throw new IOException("没有分享信息");
                }
                mainHandler.post(() -> callback.onSuccess(share));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onFail(e));
            }
        });
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
