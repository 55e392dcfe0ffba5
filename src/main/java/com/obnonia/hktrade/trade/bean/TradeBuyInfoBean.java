/*
 * Buying capacity reply with all amounts as strings; the margin fields apply when AccountType is
 * M.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 买入信息(可用资金、可买数量等)
 */
public class TradeBuyInfoBean {
    public String AccountType;//账户类型, M 为融资账户
    public String avaiable;//可用资金
    public String money;//现金
    public String StockAmount;//可买数量
    public String moneyType;//币种
    public String buyablemoney;//购买力
    public String ComCashAvailable;//现金可用
    public String ComMarginableValue;//可融资额
}
