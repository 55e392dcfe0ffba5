/*
 * Keeps one token string in the private "ql_token" preferences, reaching them through the
 * Application on each call.
 */
package com.obnonia.wealth.hq.newlogin;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnonia.wealth.app.QlgHqApp;

/**
 * 登录令牌, 保存在本地
 */
public class TokenManager {
    private static final TokenManager INSTANCE = new TokenManager();

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        // Needs QlgHqApp.onCreate to have set the instance; before that getInstance is null.
        return QlgHqApp.getInstance().getSharedPreferences("ql_token", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return sp().getString("token", "");
    }

    public void setToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public void clearToken() {
        sp().edit().remove("token").apply();
    }
}
