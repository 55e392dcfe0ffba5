/*
 * Single order object used for placing, modifying and passing orders between pages, hence
 * Serializable; amounts and prices stay strings as exchanged, and fields a given request does not
 * use are left null or zero.
 */
package com.obnonia.hktrade.trade.bean;

import java.io.Serializable;

/**
 * 委托单: 下单、改单请求与页面间传递的订单
 */
public class TradeOrderBean implements Serializable {
    public int exchangeNum;//交易市场
    public int bsType;//买卖方向 1 买 2 卖
    public int strategyNum;//策略
    public int strategyStatusNum;//策略状态
    public int entrustType;
    public String entrustNo;//委托编号
    public String orderID;
    public String stockCode;
    public String stockName;
    public String stockType;
    public String entrustAmount;
    public String entrustPrice;
    public String available;//最大可买卖数量
    public String orderType;//盘别
    public String moneyType;
    public String strategyGTDTime;
    public String programOrderType;//条件单类型 SPG/SPL
    public String targetPrice;//触发价
    public String bargAmount;//成交数量
    public String fundDir;
    public String zjzh;
    public String fee;
    public String amountSum;
    public String hintMsg;
}
