/*
 * Holds one trading session: TradeNet copies the account and login index from a successful login
 * reply, and the password travels with later orders.
 */
package com.obnonia.hktrade.common.net;

import com.obnonia.net.MDBF;

/**
 * 交易会话信息: 登录成功后由登录应答填入, 之后每个请求都带上
 */
public class TradeLoginInfo {
    /** 资金账号 */
    public String account;
    /** 登录序列号, 服务器据此识别会话 */
    public String loginIndex;
    /** 交易密码: 登录时输入的, 或下单前密码框输入的; 随委托发出 */
    public String tradePwd;

    /** 登录应答: 1 资金账号, 89 登录序列号 */
    public void setLoginReply(MDBF mdbf) {
        account = mdbf.getString(HKTradeNetProcess.F_ACCOUNT);
        loginIndex = mdbf.getString(HKTradeNetProcess.F_LOGIN_INDEX);
    }
}
