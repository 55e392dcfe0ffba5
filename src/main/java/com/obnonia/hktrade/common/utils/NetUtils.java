package com.obnonia.hktrade.common.utils;

import android.content.Context;

import com.obnonia.hktrade.app.QLHKMobileApp;

/**
 * 网络相关工具
 */
public class NetUtils {
    /** 上传文件名前缀: 资金账号加下划线, 服务器上的文件由此区分客户 */
    public static String getUploadFilePrefix(Context context) {
        return QLHKMobileApp.getInstance().accountInfo.mBasicInfo.ZJZH + "_";
    }
}
