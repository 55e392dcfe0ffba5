/*
 * Login request parameters; TradeLoginManger sends account and passwords and keeps qsdm and the
 * verify type for a later relogin.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 交易登录参数
 */
public class TradeLoginBean {
    public String account;
    public String loginPwd;
    public String tradePwd;
    /** 勾选的验证方式: 0 无, 1 iAsia, 2 国元 */
    public int verifyCkboxType;
    /** 券商代码 */
    public int qsdm;
    /** 券商配置版本 */
    public String fileVersion;
    public int sendEvent;
}
