/*
 * The three per-minute arrays are parallel by index and start empty rather than null.
 */
package com.gallenor.base.router.hqimpl;

/**
 * 分时数据
 */
public class TrendData {
    public int type;
    public String code;
    public byte market;
    /**
     * 价格为按 priceDecimals 位小数放大的整数
     */
    public int priceDecimals;
    public long preClose;
    /**
     * 每分钟一点: 时间(HHmm)、价格、成交量
     */
    public int[] times = new int[0];
    public long[] prices = new long[0];
    public long[] volumes = new long[0];
}
