// Stand-in for the 穿山甲 (Toutiao / Pangle) ad manager. No ad inventory is reachable here, so
// every splash request answers "no fill" on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {
    private static final int ERROR_NO_FILL = 1;

    private final String appId;
    private volatile String personalAdsType;

    TTAdManager(String appId, String personalAdsType) {
        this.appId = appId;
        this.personalAdsType = personalAdsType;
    }

    public void setPersonalAdsType(String personalAdsType) {
        this.personalAdsType = personalAdsType;
    }

    public String getPersonalAdsType() {
        return personalAdsType;
    }

    public TTAdNative createAdNative(Context context) {
        return (adSlot, listener, timeoutMs) -> new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(ERROR_NO_FILL, "无广告填充, appId=" + appId + ", codeId=" + adSlot.getCodeId()));
    }
}
