/*
 * Plain data holder for one AnPan stock's code, name and initial price, all kept as strings.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 暗盘股票: 代码、名称、招股价
 */
public class AnPanBean {
    public String StockCode;
    public String StockName;
    public String InitialPrice;
}
