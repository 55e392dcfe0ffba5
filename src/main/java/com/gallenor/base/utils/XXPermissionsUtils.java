/*
 * Adapts the XXPermissions callback to PermissionCallBack, splitting denials into permanent and
 * retryable ones.
 */
package com.gallenor.base.utils;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 权限申请 (XXPermissions 封装)
 */
public class XXPermissionsUtils {
    public static void requestPermissions(Activity activity, final PermissionCallBack callBack, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant isn't forwarded from here; onGranted fires only when every
                // requested permission was granted.
                if (all) {
                    callBack.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // A permanent denial selects onDenied with doNotAskAgain true; any other denial
                // goes to onRejected, where asking again is still possible.
                if (never) {
                    callBack.onDenied(denied, true);
                } else {
                    callBack.onRejected(denied);
                }
            }
        });
    }
}
