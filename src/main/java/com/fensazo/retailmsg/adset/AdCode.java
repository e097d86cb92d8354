package com.fensazo.retailmsg.adset;

/**
 * Ad app ids used when the update data names none for the channel.
 */
public class AdCode {
    /** 穿山甲 (ips 1) app id. */
    private static final String TT_APP_ID = "5000000";
    /** 快手 (ips 4) app id. */
    private static final String KS_APP_ID = "500000000";

    public static String getAdAppId() {
        return TT_APP_ID;
    }

    public static String getKSAdAppId() {
        return KS_APP_ID;
    }
}
