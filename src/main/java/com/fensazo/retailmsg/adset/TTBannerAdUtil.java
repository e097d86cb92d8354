package com.fensazo.retailmsg.adset;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fensazo.retailmsg.Utils.VIVOUtils;

/**
 * 穿山甲 splash ad: loads the ad into a container and reports once when startup may go on.
 */
public class TTBannerAdUtil {
    private static final int SPLASH_TIMEOUT_MS = 3000;

    public interface OnJumpToNext {
        void jump();
    }

    private final Activity activity;
    private final TTAdNative adNative;
    private OnJumpToNext onJumpToNext;
    private boolean jumped;

    /** Throws IllegalStateException when the SDK has not been started (TTAdManagerHolder.init). */
    public TTBannerAdUtil(Activity activity) {
        this.activity = activity;
        this.adNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * The ad switch of the build's channel; a build that names no channel shows no ads.
     */
    public static boolean isAdSwtOpen() {
        switch (GtSwitchAdUtils.getAppChannel()) {
            case "vivo":
                return VIVOUtils.isAdShow();
            case "oppo":
                return VIVOUtils.isOPPOAdShow();
            case "华为":
                return VIVOUtils.isHUAWEIAdShow();
            case "小米":
                return VIVOUtils.isXIAOMIAdShow();
            case "荣耀":
                return VIVOUtils.isRONGYAOAdShow();
            default:
                return false;
        }
    }

    public void setOnJumpToNext(OnJumpToNext onJumpToNext) {
        this.onJumpToNext = onJumpToNext;
    }

    /**
     * Asks for the channel's 穿山甲 开屏 ad. No code id, no fill, an error, a skip or the end of the
     * ad all move on.
     */
    public void loadSplashAd(FrameLayout container) {
        String codeId = GtSwitchAdUtils.getADcode(1, 1);
        if (TextUtils.isEmpty(codeId)) {
            jumpToNext();
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).build();
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TAGxx", "穿山甲开屏广告请求失败,code: " + code + "---msg:" + message);
                container.setVisibility(View.GONE);
                jumpToNext();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                View splashView = ad.getSplashView();
                if (splashView == null || activity.isFinishing()) {
                    jumpToNext();
                    return;
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdSkip() {
                        jumpToNext();
                    }

                    @Override
                    public void onAdTimeOver() {
                        jumpToNext();
                    }
                });
                container.removeAllViews();
                container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.setVisibility(View.VISIBLE);
            }
        }, SPLASH_TIMEOUT_MS);
    }

    private void jumpToNext() {
        if (!jumped && onJumpToNext != null) {
            jumped = true;
            onJumpToNext.jump();
        }
    }
}
