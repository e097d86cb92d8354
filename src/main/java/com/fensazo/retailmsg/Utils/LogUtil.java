/*
 * Debug logging under tag "test", silenced by setting the public logSwitch to false.
 */
package com.fensazo.retailmsg.Utils;

import android.util.Log;

public class LogUtil {
    public static boolean logSwitch = true;
    public static void log(String log){
        if(logSwitch){
            Log.d("test", "log: -----------" + log);
        }

    }
}
