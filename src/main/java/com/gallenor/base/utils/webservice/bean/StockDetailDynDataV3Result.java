/*
 * Gson target for the quote reply; values stay display strings, with no parsing or scaling here.
 */
package com.gallenor.base.utils.webservice.bean;

/**
 * 点击报价(StockDetailDynDataV3)的应答: 十档买卖价量, "---" 为空
 */
public class StockDetailDynDataV3Result {
    /**
     * Start empty so a reply without these arrays still leaves them non-null; Gson replaces them
     * when present.
     */
    public String[] m_strBidPrice = new String[0];
    public String[] m_strBidVolume = new String[0];
    public String[] m_strAskPrice = new String[0];
    public String[] m_strAskVolume = new String[0];
    /**
     * 现价、昨收、涨跌、涨跌幅(%)、剩余点击数
     */
    public String m_strNowPrice;
    public String m_strPreClose;
    public String m_strChange;
    public String m_strChangeRate;
    public String m_strRemainCount;

    /**
     * Getters return the raw strings, null when the reply omitted them.
     */
    public String getNowPrice() {
        return m_strNowPrice;
    }

    public String getPreClose() {
        return m_strPreClose;
    }

    public String getChange() {
        return m_strChange;
    }

    public String getChangeRate() {
        return m_strChangeRate;
    }

    public String getRemainCount() {
        return m_strRemainCount;
    }
}
