/*
 * Fallback for onRejected implementations; it needs ToastUtils.init to have run.
 */
package com.gallenor.base.utils;

import java.util.List;

/**
 * PermissionCallBack 的默认处理
 */
public class PermissionCallBackDefaults {
    /** 本次被拒绝: 提示用户未获得权限 */
    public static void onRejected(PermissionCallBack callBack, List<String> permissions) {
        ToastUtils.show("未获得所需权限");
    }
}
