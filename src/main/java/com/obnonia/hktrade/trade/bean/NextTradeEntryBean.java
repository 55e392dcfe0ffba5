/*
 * Named entry shown in a trade menu; the name is its only state.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 菜单中的一个交易入口
 */
public class NextTradeEntryBean {
    public String name;

    public NextTradeEntryBean(String name) {
        this.name = name;
    }
}
