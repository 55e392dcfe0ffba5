/*
 * Read-only row that links a trade market id to a quote market id and an icon name. JsonConfig
 * returns a list of these rows.
 */
package com.obnonia.hktrade.common.jsonbean;

/**
 * 交易市场与行情市场的对应, icon 为市场图标(mipmap 名)
 */
public class TradeHqMarketConfigBean {
    private int trade_mid;
    private int hq_mid;
    private String icon;

    public int getTrade_mid() {
        return trade_mid;
    }

    public int getHq_mid() {
        return hq_mid;
    }

    public String getIcon() {
        return icon;
    }
}
