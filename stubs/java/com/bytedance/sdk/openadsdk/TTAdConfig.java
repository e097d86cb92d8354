// Stand-in for the 穿山甲 (Toutiao / Pangle) ad SDK start-up settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;
    private final String personalAdsType;

    private TTAdConfig(String appId, String personalAdsType) {
        this.appId = appId;
        this.personalAdsType = personalAdsType;
    }

    public String getAppId() {
        return appId;
    }

    /** "1" personalised ads on, "0" off. */
    public String getPersonalAdsType() {
        return personalAdsType;
    }

    public static class Builder {
        private String appId;
        private String personalAdsType = "1";

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder personalAdsType(String personalAdsType) {
            this.personalAdsType = personalAdsType;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId, personalAdsType);
        }
    }
}
