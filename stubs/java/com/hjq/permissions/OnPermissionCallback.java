// Stand-in for com.hjq.permissions.OnPermissionCallback (XXPermissions library): result of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: a denied permission may no longer be asked for ("don't ask again"). */
    void onDenied(List<String> permissions, boolean never);
}
