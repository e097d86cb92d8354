/*
 * Runtime permission helpers: one asks the user only for the permissions not yet granted, the
 * other reports whether every permission in a list is granted.
 */
package com.fensazo.retailmsg.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionMgr {
    public static void grantPermission(Activity  context, String[] permissions) {
        final List<String> mPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if ((ActivityCompat.checkSelfPermission(context, permissions[i])) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        // Copies the missing permissions into an array; nothing is requested when all of them are
        // already granted.
        String[] finalStr = new String[mPermissionList.size()];
        if (mPermissionList.size() > 0) {
            for (int i = 0; i < mPermissionList.size(); i++) {
                finalStr[i] = mPermissionList.get(i);
            }
            // Request code 0; the outcome arrives asynchronously in the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(context, finalStr, 0);
        }
    }

    public static boolean checkPermission(Context context, String[] permissions) {
        for (int i = 0; i < permissions.length; i++) {
            if ((ActivityCompat.checkSelfPermission(context, permissions[i])) != PackageManager.PERMISSION_GRANTED) {
                // Returns on the first missing permission; an empty array counts as fully granted.
                return false;
            }
        }
        return true;
    }


}
