package com.obnonia.hktrade.common.utils;

import com.gallenor.base.resp.LoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易登录完成后通知宿主 (LoginEvent, type: 0 登录页登录, 2 切换账户)
 */
public class LoginSendEventUtil {
    public static void sendEvent(int type) {
        EventBus.getDefault().post(new LoginEvent(type));
    }
}
