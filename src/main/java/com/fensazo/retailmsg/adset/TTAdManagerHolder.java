package com.fensazo.retailmsg.adset;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

/**
 * Starts the 穿山甲 SDK with the channel's app id and the user's personalised-recommendation choice.
 */
public class TTAdManagerHolder {

    public static void init(Context context) {
        if (TTAdSdk.isInitSuccess()) {
            return;
        }
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(GtSwitchAdUtils.getAppId(1))
                .personalAdsType(personalAdsType(SpUtils.getInstance().getBoolean("is_agreement_recommend", true)))
                .build());
    }

    /** Throws IllegalStateException until init has run. */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Passes the recommendation switch ("1" on, "0" off) to the SDK. Before init there is nothing to
     * update: init reads the saved switch.
     */
    public static void updateData(String personalAdsType) {
        if (TTAdSdk.isInitSuccess()) {
            TTAdSdk.getAdManager().setPersonalAdsType(personalAdsType);
        }
    }

    private static String personalAdsType(boolean on) {
        return on ? "1" : "0";
    }
}
