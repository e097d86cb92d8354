package com.fensazo.adsdklib.model;

import android.os.Environment;

/**
 * Fixed values of the ad library: log tag, ad server addresses, download folder and the names
 * and credentials used to sign requests (see SignHelper / RequestHelper).
 */
public class Constant {
    public static final String TAG = "adsdklib";
    /** ad list (tj = recommendation) */
    public static final String TjUrl = "http://ad-server.example/api/tj/list";
    /** device report */
    public static final String ClientUrl = "http://ad-server.example/api/client/report";
    /** downloaded APKs are saved here as name + ".apk" */
    public static final String DownloadPath = Environment.getExternalStorageDirectory() + "/adsdklib/download/";
    /** wrap the stored token, 4 chars each */
    public static final String TKPrefix = "tk01";
    public static final String TKSuffix = "01tk";
    /** parameter names, read through StringHelper.getString */
    public static final String TSNAME = "timestamp";
    public static final String SGNAME = "sign";
    public static final String TKNAME = "token_id";
    public static final String UIDNAME = "uid";
    public static final String UPWDNAME = "upwd";
    public static final String UID = "10086";
    public static final String UPWD = "adsdk-stand-in";
}
