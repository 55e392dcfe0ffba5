/*
 * Quote snapshot for one contract, delivered to IHq10View and IHq36View implementations.
 */
package com.gallenor.base.bean;

/**
 * 合约行情. 价格为按 priceDecimals 位小数放大的整数
 */
public class StockInfo extends StockBase {
    public String name;
    public int stockType;
    public int subMarket;
    /**
     * Example: nowPrice 12345 with priceDecimals 2 reads as 123.45, which
     * NumConverter.toDecimalString(12345, 2, 2) renders as text.
     */
    public int priceDecimals;
    public int tradeUnit;//每手数量
    public long nowPrice;
    /**
     * 昨收
     */
    public long preClose;
    /**
     * 涨跌, 与价格同比例; 涨跌幅(%)放大 100 倍
     */
    public long change;
    public long changeRate;
    /**
     * 应答所属请求的 requestCode
     */
    public int hqType;
    public long closePrice;
    public long buyPrice1;
    public long sellPrice1;
    /**
     * 十档买卖价量
     */
    public long[] bidPrices = new long[10];
    /**
     * Allocated with ten slots each, so the arrays are never null on a new object.
     */
    public long[] bidVolumes = new long[10];
    public long[] askPrices = new long[10];
    public long[] askVolumes = new long[10];
}
