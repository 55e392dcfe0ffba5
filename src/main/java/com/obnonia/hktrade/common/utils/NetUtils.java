/*
 * Small device and network helpers: connectivity state, the device id and the upload file-name
 * prefix.
 */
package com.obnonia.hktrade.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obnonia.hktrade.app.QLHKMobileApp;

public class NetUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 设备 IMEI, 取不到时为 "" */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A null manager, a null id and a SecurityException when the phone permission is
            // missing all give "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 上传文件名前缀: 资金账号加下划线, 服务器上的文件由此区分客户 */
    public static String getUploadFilePrefix(Context context) {
        // Needs a logged-in account, because logout sets accountInfo to null. A funds account
        // "123" gives "123_".
        return QLHKMobileApp.getInstance().accountInfo.mBasicInfo.ZJZH + "_";
    }
}
