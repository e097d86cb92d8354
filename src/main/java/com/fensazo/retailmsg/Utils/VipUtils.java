/*
 * Holds a process-wide VIP flag, false until setVip changes it.
 */
package com.fensazo.retailmsg.Utils;

public class VipUtils {
    private static boolean isVip = false;

    public static boolean isVip() {
        return isVip;
    }

    public static void setVip(boolean vip) {
        isVip = vip;
    }
}
