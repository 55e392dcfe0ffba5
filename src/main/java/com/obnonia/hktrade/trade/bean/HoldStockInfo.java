/*
 * Plain holding record: stock code, sellable count and currency, all kept as strings.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 持仓: 代码、可卖数量、币种
 */
public class HoldStockInfo {
    public String stockCode;
    public String holdCount;
    public String moneyType;
}
