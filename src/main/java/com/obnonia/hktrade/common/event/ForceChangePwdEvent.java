/*
 * Plain EventBus payload with two public fields that the sender fills in.
 */
package com.obnonia.hktrade.common.event;

/**
 * 强制修改密码完成, type 为发起登录时传给 TradeLoginManger 的请求码
 */
public class ForceChangePwdEvent {
    public int type;
    /** 账户仍需修改密码(下单页顶栏据此提示) */
    public boolean needChange;
}
