/*
 * Opens a fixed password-recovery web page through PageSwitchUtils, using the application context
 * so that no activity is needed.
 */
package com.obnonia.hktrade.common.utils;

import com.obnonia.hktrade.app.QLHKMobileApp;

/**
 * 嘉银 (10024) 忘记密码: 打开券商的找回密码网页
 */
public class ForgetPwdForJiaYinUtil {
    public static final String FORGET_PWD_URL = "http://www.stockapp.example/jiayin/forget_pwd.html";

    public static void forgetPwd() {
        PageSwitchUtils.openWebPage(QLHKMobileApp.getInstance().getAppContext(), "忘记密码", FORGET_PWD_URL, 0);
    }
}
