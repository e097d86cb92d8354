package com.fensazo.retailmsg.HttpUtil;

import android.content.Context;

import com.fensazo.adsdklib.utils.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Signing helpers for the 106 SMS gateway: sign = stringToMD5(Sign + getnewtime(1)).
 */
public class HttpUtil {
    /** Prefix of the signed string of the 106 SMS gateway. */
    public static String Sign = "rm106sign";
    /** Product id of this app in the share info list. */
    public static String PID = "2380";

    private static HttpUtil httpUtil;

    public static synchronized HttpUtil getHttpUtil(Context context) {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    /**
     * The gateway's timestamp of now, "yyyyMMddHHmmss". Type 1 is the only type the callers use.
     */
    public String getnewtime(int type) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String stringToMD5(String string) {
        return MD5.getMD5Str(string);
    }
}
