/*
 * Public-field record of one remembered trade account, holding its qsdm, qsName, qsIcon and config
 * file names.
 */
package com.obnonia.hktrade.common.jsonbean;

/**
 * 登录过的交易账户, 存于 configStore 的 logined_account_info (JSON 数组, 最近登录的在前)
 */
public class LoginedAccountInfo {
    public String account;
    public int qsdm;
    public String qsName;
    public String qsIcon;
    /** 交易服务器配置文件名 */
    public String tradeSerName;
    public String cfgFileName;
    public int isIasiaCheckedType;
}
