package com.fensazo.adsdklib.utils;

public class StringHelper {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Parameter names in Constant are plain, so they are returned as given. */
    public static String getString(String str) {
        return str;
    }

    public static String getString(String str, int type) {
        return str;
    }
}
