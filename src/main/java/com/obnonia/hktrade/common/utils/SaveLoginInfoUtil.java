/*
 * Keeps a JSON list of previously logged-in accounts in configStore under one key. Each call reads
 * the whole list with Gson, changes it in memory and writes it all back, which keeps the most
 * recent login first. An account is identified by broker code qsdm plus the account string. The
 * full overload replaces any match with a new entry, while the short one only moves an existing
 * entry to the front and updates its verify checkbox type.
 */
package com.obnonia.hktrade.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.jsonbean.LoginedAccountInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 保存登录过的账户到 configStore 的 logined_account_info (同一券商同一账号只留一条, 最近登录的在前)
 */
public class SaveLoginInfoUtil {
    public static final String KEY_LOGINED_ACCOUNTS = "logined_account_info";

    public static void saveLoginInfo(String tradeFile, String qsIconPath, String account, String cfgFile,
                                     String qsName, int qsdm, int verifyCheckboxType) {
        SPUtils store = QLHKMobileApp.getInstance().configStore;
        List<LoginedAccountInfo> accounts = new Gson().fromJson(store.getString(KEY_LOGINED_ACCOUNTS),
                new TypeToken<List<LoginedAccountInfo>>() {
                }.getType());
        // An unset key reads as "", which Gson parses to null, so the first save starts a new
        // list.
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        // Removing through the iterator avoids ConcurrentModificationException, and every
        // duplicate of the pair is removed, not just the first.
        for (Iterator<LoginedAccountInfo> it = accounts.iterator(); it.hasNext(); ) {
            LoginedAccountInfo saved = it.next();
            if (saved.qsdm == qsdm && account.equals(saved.account)) {
                it.remove();
            }
        }
        LoginedAccountInfo info = new LoginedAccountInfo();
        info.account = account;
        info.qsdm = qsdm;
        info.qsName = qsName;
        info.qsIcon = qsIconPath;
        info.tradeSerName = tradeFile;
        info.cfgFileName = cfgFile;
        info.isIasiaCheckedType = verifyCheckboxType;
        accounts.add(0, info);
        store.putString(KEY_LOGINED_ACCOUNTS, new Gson().toJson(accounts));
    }

    /**
     * 已保存过的账户再次登录 (如快捷下单切换账户): 记下本次的验证勾选类型并移到最前; 未保存过的不加
     */
    public static void saveLoginInfo(QLHKMobileApp app, String account, int qsdm, int verifyCheckboxType) {
        List<LoginedAccountInfo> accounts = new Gson().fromJson(app.configStore.getString(KEY_LOGINED_ACCOUNTS),
                new TypeToken<List<LoginedAccountInfo>>() {
                }.getType());
        if (accounts == null) {
            // With nothing saved there is nothing to move, and the store is left unchanged.
            return;
        }
        for (LoginedAccountInfo saved : accounts) {
            if (saved.qsdm == qsdm && saved.account.equals(account)) {
                // The list is changed inside the for-each, so the method must return straight
                // after; continuing the loop would throw ConcurrentModificationException.
                accounts.remove(saved);
                saved.isIasiaCheckedType = verifyCheckboxType;
                accounts.add(0, saved);
                app.configStore.putString(KEY_LOGINED_ACCOUNTS, new Gson().toJson(accounts));
                return;
            }
        }
    }
}
