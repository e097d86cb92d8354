package com.fensazo.retailmsg.adset;

import com.kwad.sdk.api.KsScene;

public class KSSdkInitUtil {
    /** Scene for the 快手 ad position posId. */
    public static KsScene.Builder createKSSceneBuilder(long posId) {
        return new KsScene.Builder(posId);
    }
}
