package com.obnonia.hktrade.app;

import android.content.Context;

/**
 * 港股交易模块的全局对象, 由宿主 Application 启动时创建
 */
public class QLHKMobileApp {
    private static QLHKMobileApp instance;

    private final Context appContext;

    private QLHKMobileApp(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new QLHKMobileApp(context);
    }

    public static QLHKMobileApp getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }
}
