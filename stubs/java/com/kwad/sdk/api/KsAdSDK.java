// Stand-in for the 快手 (Kuaishou) ad SDK entry point: start() and the load manager. No ad
// inventory is reachable here, so every splash request answers "no fill".
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class KsAdSDK {
    private static final int ERROR_NO_FILL = 2;

    private static final KsLoadManager loadManager = (scene, listener) -> new Handler(Looper.getMainLooper()).post(() ->
            listener.onError(ERROR_NO_FILL, "无广告填充, posId=" + scene.getPosId()));

    /** Nothing to connect to: there is no ad service here. */
    public static void start() {
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
