/*
 * Contract details and quotes from the trade server; buy5 and sell5 are scaled by 10^priceTimes,
 * e.g. priceTimes 3 turns 12.345 into 12345, while now and close stay strings.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 交易服务器给出的合约信息和行情
 */
public class TradeStockBean {
    public String stockcode;
    public String stockname;
    public int exchangeNum;//交易市场
    public byte market;
    public int moneytype;
    public int timeLiness;
    public int unit;//每手数量
    public String stepprice = "";//价位
    public String now;//最新价
    public String close;//昨收
    public String[] tenBuyprice;//十档买价
    public String[] tenSellprice;//十档卖价
    public long[] buy5;//五档买价(放大 10^priceTimes)
    public long[] sell5;
    public int priceTimes;
    public String stocktype;
}
