// Stand-in for com.hjq.permissions.Permission (XXPermissions library): permission name constants.
package com.hjq.permissions;

public final class Permission {
    /** All-files access; below Android 11 it means read + write external storage. */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
