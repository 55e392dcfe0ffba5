package com.obnonia.hktrade.common.event;

/**
 * 已切换到另一个交易账户 (快速下单弹窗等处登录成功后发出), EventBus 事件
 */
public class SwitchAccountEvent {
}
