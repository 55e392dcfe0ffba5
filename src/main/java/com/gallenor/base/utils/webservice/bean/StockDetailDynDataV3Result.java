package com.gallenor.base.utils.webservice.bean;

/**
 * 点击报价(StockDetailDynDataV3)的应答: 十档买卖价量, "---" 为空
 */
public class StockDetailDynDataV3Result {
    public String[] m_strBidPrice = new String[0];
    public String[] m_strBidVolume = new String[0];
    public String[] m_strAskPrice = new String[0];
    public String[] m_strAskVolume = new String[0];
}
