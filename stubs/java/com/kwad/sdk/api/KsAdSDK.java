// Stand-in for the 快手 (Kuaishou) ad SDK entry point: start() and the load manager. No ad
// inventory is reachable here, so every splash request answers "no fill".
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class KsAdSDK {
    public static final int ERROR_NOT_STARTED = 1;
    public static final int ERROR_NO_FILL = 2;

    private static volatile boolean started;

    private static final KsLoadManager loadManager = new KsLoadManager() {
        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            final boolean isStarted = started;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isStarted) {
                    listener.onError(ERROR_NOT_STARTED, "SDK未启动");
                } else {
                    listener.onError(ERROR_NO_FILL, "无广告填充, posId=" + scene.getPosId());
                }
            });
        }
    };

    public static void start() {
        started = true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
