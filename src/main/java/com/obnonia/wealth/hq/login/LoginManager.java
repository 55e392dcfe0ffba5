/*
 * Logged-in state is worked out on each call from the stored token. An unset token reads as "",
 * which means logged out, and clearToken logs out.
 */
package com.obnonia.wealth.hq.login;

import android.text.TextUtils;

import com.obnonia.wealth.hq.newlogin.TokenManager;

/**
 * 行情账号登录状态: 有令牌即已登录
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogined() {
        return !TextUtils.isEmpty(TokenManager.getInstance().getToken());
    }
}
