package com.obnonia.hktrade.common.event;

/**
 * 首次选择券商后登录成功 (新增账户), EventBus 事件
 */
public class AddAccountSucEvent {
}
