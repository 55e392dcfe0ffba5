/*
 * Shows a one-button notice asking the user to change the trading password when the current
 * account is marked as a first login.
 */
package com.obnonia.hktrade.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.trade.bean.AccountInfo;

/**
 * 首次登录提示: 当前账户的 FirstLogin 不为 0 时, 提示先修改交易密码 (提示文字取登录应答的 FirstLoginMsg)
 */
public class FirstLoginUtil {

    public static void check(Context context) {
        AccountInfo accountInfo = QLHKMobileApp.getInstance().accountInfo;
        if (accountInfo == null || accountInfo.mBasicInfo.FirstLogin == 0) {
            return;
        }
        // An empty message from the login reply falls back to the built-in prompt.
        String msg = accountInfo.mBasicInfo.FirstLoginMsg;
        if (TextUtils.isEmpty(msg)) {
            msg = "您是首次登录，请先修改交易密码";
        }
        // The null listener makes the button simply dismiss the dialog.
        new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
    }
}
