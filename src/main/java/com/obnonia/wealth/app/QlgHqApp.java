/*
 * Application entry point that sets up shared singletons in a fixed order and exposes the assets
 * ini file through a lazily loaded MIniFile. The static instance is assigned first because the ini
 * reader, the token and user stores, and the page helpers all go through getInstance.
 */
package com.obnonia.wealth.app;

import android.app.Application;

import cn.feng.skin.manager.loader.SkinManager;

import com.alibaba.android.arouter.launcher.ARouter;

import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.base.utils.ToastUtils;
import com.obnonia.hktrade.app.QLHKMobileApp;

import java.io.IOException;

import host.ARouterRouteMap;

/**
 * 财富 App 的 Application: 创建各模块的全局对象, 读取 App 的 ini 配置(assets/app.ini)
 */
public class QlgHqApp extends Application {
    private static QlgHqApp instance;
    private MIniFile mIniFile;
    /** 券商编号, ini [app] brokerId */
    public int brokerId;
    /** 联系客服走在线客服(IM), ini [service] newService=1 */
    public boolean isNewService;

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
        // Read before QLHKMobileApp.init and copied into it afterwards, so both modules use the
        // same value; it is 0 when the key is missing.
        brokerId = getMIniFile().readInt("app", "brokerId", 0);
        // 交易模块与 App 同一券商
        QLHKMobileApp.init(this);
        QLHKMobileApp.getInstance().brokerId = brokerId;
        isNewService = getMIniFile().readInt("service", "newService", 0) == 1;
        // 路由表: 宿主在这里把 arouter-compiler 生成的路由类交给 ARouter (见 stubs/host/ARouterRouteMap)
        ARouterRouteMap.write(this);
        ARouter.init(this);
        // 行情模块随 App 启动: 创建行情服务, 其初始化时取得行情权限
        ARouter.getInstance().navigation(QlgSdkGetHqService.class);
    }

    public MIniFile getMIniFile() {
        if (mIniFile == null) {
            try {
                mIniFile = new MIniFile(getAssets().open("app.ini"));
            } catch (IOException e) {
                // A missing asset fails app startup, since onCreate reads the file.
                throw new IllegalStateException("assets/app.ini", e);
            }
        }
        return mIniFile;
    }

    /** 是否连测试服务器, ini [server] test=1 */
    public boolean isTestServer() {
        return getMIniFile().readInt("server", "test", 0) == 1;
    }
}
