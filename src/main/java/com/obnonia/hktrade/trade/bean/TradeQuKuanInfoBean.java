/*
 * Withdrawal bank record pairing the fund account with a bank account and its currency.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 取款银行信息
 */
public class TradeQuKuanInfoBean {
    public String BAccount;//资金账号
    public String BankID;
    public String BankName;
    public String BankAccount;//银行账号
    public String MoneyName;
    public String MoneyType;
}
