/*
 * Generic title and value pair for one row of a trade screen.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 标题 + 值, 如仓位档位"1/2仓"及其数量
 */
public class TradeItemBean {
    public String title;
    public String value;
}
