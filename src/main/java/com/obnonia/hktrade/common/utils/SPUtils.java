/*
 * Wraps the trade_setting SharedPreferences behind one process-wide instance and reads missing
 * keys as "" or 0.
 */
package com.obnonia.hktrade.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 交易模块设置存储(清空设置、登录时效等)
 */
public class SPUtils {
    private static SPUtils instance;
    private final Context appContext;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        appContext = context.getApplicationContext();
        sp = appContext.getSharedPreferences("trade_setting", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(Context context) {
        // The instance is rebuilt when a different application context arrives, and synchronized
        // keeps two threads from creating it at the same time.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new SPUtils(context);
        }
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, and the in-memory value is visible to the next
        // get straight away.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
