/*
 * Reports the outcome of the verification-code check. On success it passes the two flags from the
 * reply, each paired with whether that flag was present; on failure it passes a message.
 */
package com.obnonia.hktrade.trade.view;

public interface ITrade0x2912View {
    /**
     * 验证码校验通过
     *
     * @param tradePwdFlag  应答带回的 FirstLogin 值
     * @param needBindTrade 应答是否带回 FirstLogin
     * @param needTradePwd  应答带回的 NeedTradePassword 值
     * @param otherWay      应答是否带回 NeedTradePassword
     */
    void onVerifyCodeSuccess(int tradePwdFlag, boolean needBindTrade, int needTradePwd, boolean otherWay);

    void onVerifyCodeError(String msg);
}
