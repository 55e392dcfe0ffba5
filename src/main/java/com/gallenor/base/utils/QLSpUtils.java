/*
 * One private SharedPreferences file behind a static instance that init creates; missing booleans
 * read as false.
 */
package com.gallenor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局配置存储(SharedPreferences), 由 Application 启动时 init
 */
public class QLSpUtils {
    private static final String SP_NAME = "ql_config";
    private static QLSpUtils instance;
    private final SharedPreferences sp;

    private QLSpUtils(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Keeping the application context stops an Activity being retained by the static instance;
        // a second init replaces the first.
        instance = new QLSpUtils(context.getApplicationContext());
    }

    /**
     * Returns null until init has run.
     */
    public static QLSpUtils getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        sp.edit().putBoolean(key, value).apply();
    }
}
