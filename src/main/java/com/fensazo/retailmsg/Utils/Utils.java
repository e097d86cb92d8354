package com.fensazo.retailmsg.Utils;

import android.content.Context;
import android.net.Uri;

import com.fensazo.retailmsg.HttpUtil.HttpCallback;
import com.fensazo.retailmsg.feedback.tool.HttpHelper;
import com.fensazo.retailmsg.model.Share;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * App helpers. Not the geetolsdk Utils of the same simple name.
 */
public class Utils {
    /** Turns on the extra debug logs. */
    public static boolean isDebug = false;

    /**
     * Whether the server switch with this code is open (val1 == 1), read by VIVOUtils' own switch
     * check. A missing switch or update data reads as closed.
     */
    public static boolean isOpenBySwt(String swtCode) {
        return VIVOUtils.isSwtOpen(swtCode);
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
        HttpHelper.post("/app/share", Share.class, new BaseCallback<Share>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                callback.onFail(e);
            }

            @Override
            public void onSuccess(Response response, Share share) {
                if (share == null || share.getShareitemList() == null) {
                    callback.onFail(new IOException("没有分享信息"));
                } else {
                    callback.onSuccess(share);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                callback.onFail(e);
            }
        });
    }
}
