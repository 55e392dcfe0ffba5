package com.obnonia.hktrade.trade.login.bean;

/**
 * 交易连接重连成功, 交易页面刷新数据, EventBus 事件
 */
public class UpdateTradeUiEvent {
}
