/*
 * Checks camera and storage permissions before a file is chosen and answers at once through the
 * callback.
 */
package com.obnonia.wealth.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import nwdstock.niwodai.com.router.ICallback;

/**
 * 选择图片前检查相机/存储权限: 都已授权回调 onSuccess, 否则申请权限并回调 onFail
 */
public class WebFileChooseUtil {
    /**
     * Request code the Activity sees in onRequestPermissionsResult for this request.
     */
    public static final int REQUEST_PERMISSIONS = 1;

    public static void checkPermissions(Activity activity, ICallback callback) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onSuccess("");
        } else {
            // Only the permissions still missing are requested. onFail fires right away, before
            // the user answers the prompt, so the grant result must be handled in the Activity.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
            callback.onFail("");
        }
    }
}
