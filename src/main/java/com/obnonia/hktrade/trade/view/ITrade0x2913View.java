/*
 * The follow-up check reports an integer flag on success and a message on failure.
 */
package com.obnonia.hktrade.trade.view;

public interface ITrade0x2913View {
    /** 校验通过后的交易密码标志 (FirstLogin) */
    void onFollowUpResult(int tradePwdFlag);

    void onFollowUpError(String msg);
}
