package com.obnonia.hktrade.common.event;

/**
 * 交易密码清空设置已修改
 */
public class TradePwdClearSetEvent {
}
