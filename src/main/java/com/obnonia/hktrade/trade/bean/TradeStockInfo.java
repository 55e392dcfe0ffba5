/*
 * Query input for the maximum buy or sell quantity, all but the market as strings.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 最大可买卖数量的查询条件
 */
public class TradeStockInfo {
    public String stockCode;
    public String entrustPrice;//委托价格
    public String moneyType;//币种
    public String orderType;//盘别
    public int exchangeNum;//交易市场
    public String unit;//每手数量
}
