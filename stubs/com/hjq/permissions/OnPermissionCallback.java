/*
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not served by any registry):
 * the outcome of a permission request. Called members only.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** granted: the permissions held now; all: every requested one is held */
    void onGranted(List<String> granted, boolean all);

    /** denied: the permissions refused; never: the system will not ask for one of them again */
    void onDenied(List<String> denied, boolean never);
}
