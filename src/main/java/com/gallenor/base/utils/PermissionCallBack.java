package com.gallenor.base.utils;

import java.util.List;

/**
 * 权限申请结果 (XXPermissionsUtils)
 */
public interface PermissionCallBack {
    /** 所申请的权限全部获得 */
    void onGranted();

    /** 被拒绝且不再询问 (doNotAskAgain = true) 时, 只能去设置页开启 */
    void onDenied(List<String> permissions, boolean doNotAskAgain);

    /** 本次被拒绝, 下次仍可再申请; 默认处理见 PermissionCallBackDefaults.onRejected */
    void onRejected(List<String> permissions);
}
