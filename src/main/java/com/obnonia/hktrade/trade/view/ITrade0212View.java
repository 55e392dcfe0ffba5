/*
 * On success the returned account text is passed; on failure, a message to show.
 */
package com.obnonia.hktrade.trade.view;

/**
 * 找回账户 (0x0212) 结果
 */
public interface ITrade0212View {
    void onResetAccountSuccess(String accountInfo);

    void onResetAccountFailed(String msg);
}
