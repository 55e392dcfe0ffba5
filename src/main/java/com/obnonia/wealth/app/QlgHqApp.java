package com.obnonia.wealth.app;

import android.app.Application;

import cn.feng.skin.manager.loader.SkinManager;

import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.base.utils.ToastUtils;
import com.obnonia.hktrade.app.QLHKMobileApp;

/**
 * 财富 App 的 Application: 创建各模块的全局对象
 */
public class QlgHqApp extends Application {
    private static QlgHqApp instance;

    public static QlgHqApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SkinManager.getInstance().init(this);
        QLSpUtils.init(this);
        ToastUtils.init(this);
        QLHKMobileApp.init(this);
    }
}
