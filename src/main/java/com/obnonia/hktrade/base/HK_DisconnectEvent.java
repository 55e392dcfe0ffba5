/*
 * Immutable carrier of one trade-connection message id, posted on EventBus and read back through
 * getMsgId.
 */
package com.obnonia.hktrade.base;

/**
 * 交易连接状态消息 (EventBus): 207/208/210 断开, 209 请求超时
 */
public class HK_DisconnectEvent {
    private final int msgId;

    public HK_DisconnectEvent(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgId() {
        return msgId;
    }
}
