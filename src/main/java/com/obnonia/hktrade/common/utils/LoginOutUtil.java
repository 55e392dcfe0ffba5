/*
 * Ends the trade login by clearing the login flag, account data and login index on the application
 * object, then closing the trade connection.
 */
package com.obnonia.hktrade.common.utils;

import com.obnonia.hktrade.app.QLHKMobileApp;

/**
 * 退出交易登录: 清除会话与当前账户, 断开交易连接
 */
public class LoginOutUtil {
    public static void logout() {
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        app.tradeLoggedIn = false;
        app.accountInfo = null;
        app.tradeLoginInfo.account = null;
        app.tradeLoginInfo.loginIndex = null;
        app.tradeNet.close();
    }
}
