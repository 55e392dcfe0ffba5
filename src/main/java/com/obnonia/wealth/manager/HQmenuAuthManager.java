package com.obnonia.wealth.manager;

import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.hq.login.LoginManager;

/**
 * 菜单权限: ini [menuauth] 中开放的功能, 需已登录
 */
public class HQmenuAuthManager {
    /** 在线客服(IM) 权限 */
    public static boolean hasImAuth() {
        return LoginManager.getInstance().isLogined()
                && QlgHqApp.getInstance().getMIniFile().readInt("menuauth", "im", 0) == 1;
    }
}
