/*
 * Routes the result of the image permission request back to TradeAddBankAccountActivity: a grant
 * opens its media picker, and a denial marked do-not-ask-again opens the system permission screen.
 */
package com.obnonia.hktrade.trade.activity;

import com.hjq.permissions.XXPermissions;
import com.gallenor.base.utils.PermissionCallBack;
import com.gallenor.base.utils.PermissionCallBackDefaults;

import java.util.List;

class MediaPermissionCallBack implements PermissionCallBack {
    final TradeAddBankAccountActivity activity;

    MediaPermissionCallBack(TradeAddBankAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        this.activity.openMediaPicker();
    }

    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        // A plain denial does nothing, so the user can tap the upload footer again and be asked
        // again.
        if (doNotAskAgain) {
            XXPermissions.startPermissionActivity(this.activity, permissions);
        }
    }

    @Override
    public void onRejected(List<String> permissions) {
        PermissionCallBackDefaults.onRejected(this, permissions);
    }
}
