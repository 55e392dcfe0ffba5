/*
 * Read-only pair of column number and title with no setters, so its values come only from
 * deserialization.
 */
package com.obnonia.hktrade.common.jsonbean;

/**
 * 买卖页的一栏: 编号 + 标题
 */
public class BuySellColumnsBean {
    private String no;
    private String name;

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }
}
