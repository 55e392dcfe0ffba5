/*
 * Stores account, nickname and avatar URL as separate keys in the private "ql_user" preferences.
 * Every getter returns "" when unset, and every setter writes one key with apply.
 */
package com.obnonia.wealth.hq.newlogin;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnonia.wealth.app.QlgHqApp;

/**
 * 行情账号的用户信息(账号、昵称、头像), 保存在本地
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        // Depends on QlgHqApp.onCreate having run, as getInstance is null before that. apply
        // updates the in-memory values at once and writes to disk later.
        return QlgHqApp.getInstance().getSharedPreferences("ql_user", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return sp().getString("userId", "");
    }

    public void setUserId(String userId) {
        sp().edit().putString("userId", userId).apply();
    }

    public String getNickName() {
        return sp().getString("nickName", "");
    }

    public void setNickName(String nickName) {
        sp().edit().putString("nickName", nickName).apply();
    }

    public String getHeadUrl() {
        return sp().getString("headUrl", "");
    }

    public void setHeadUrl(String headUrl) {
        sp().edit().putString("headUrl", headUrl).apply();
    }
}
