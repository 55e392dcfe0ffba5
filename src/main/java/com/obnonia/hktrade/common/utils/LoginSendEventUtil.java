/*
 * Posts a LoginEvent with the given type on the default EventBus. For type 2 a SwitchAccountEvent
 * follows it, and any other type posts only the first event.
 */
package com.obnonia.hktrade.common.utils;

import com.gallenor.base.resp.LoginEvent;
import com.obnonia.hktrade.common.event.SwitchAccountEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易登录完成后通知宿主 (LoginEvent, type: 0 登录页登录, 2 切换账户); 切换账户时交易页面另收到 SwitchAccountEvent
 */
public class LoginSendEventUtil {
    public static void sendEvent(int type) {
        EventBus.getDefault().post(new LoginEvent(type));
        if (type == 2) {
            EventBus.getDefault().post(new SwitchAccountEvent());
        }
    }
}
