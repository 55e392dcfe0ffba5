package com.obnonia.hktrade.trade.login.manager;

/**
 * 交易断线重登的状态
 */
public class TradeReLoginManager {
    private static final TradeReLoginManager instance = new TradeReLoginManager();
    private boolean reLogging;

    public static TradeReLoginManager getInstance() {
        return instance;
    }

    /** 是否正在重登 */
    public boolean isReLogging() {
        return reLogging;
    }

    /** 登录成功后置 true, 重登结束 */
    public void setLoginSuccess(boolean loginSuccess) {
        if (loginSuccess) {
            reLogging = false;
        }
    }
}
