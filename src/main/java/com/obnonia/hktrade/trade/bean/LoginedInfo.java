/*
 * One remembered login per broker and account, kept with both passwords so a later account switch
 * or reconnect can log in again.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 本次运行中已登录过的交易账户, 切换账户时用其登录信息重新登录
 */
public class LoginedInfo {
    public String strUser;//账户
    public int choosedQsdm;//券商代码
    public int verifyType;//iAsia 验证勾选类型
    public String loginPwd;
    public String tradePwd;
}
