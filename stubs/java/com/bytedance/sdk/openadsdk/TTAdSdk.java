// Stand-in for the 穿山甲 (Toutiao / Pangle) ad SDK entry point: init with an app id and the
// personalised-ads choice, then the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static volatile TTAdManager adManager;

    public static synchronized void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager(config.getAppId(), config.getPersonalAdsType());
    }

    public static boolean isInitSuccess() {
        return adManager != null;
    }

    public static TTAdManager getAdManager() {
        if (adManager == null) {
            throw new IllegalStateException("TTAdSdk is not initialised");
        }
        return adManager;
    }
}
