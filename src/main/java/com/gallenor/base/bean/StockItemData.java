/*
 * Plain mutable holder with no logic; callers set all three fields.
 */
package com.gallenor.base.bean;

/**
 * 一项行情显示: 文字、颜色与涨跌(0 涨, -1 平, -2 跌)
 */
public class StockItemData {
    public String text;
    public int color;
    public int trend;
}
