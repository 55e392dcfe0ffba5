/*
 * Search result contract, Serializable for passing between pages; market is the quote market as a
 * byte and is distinct from the int trade market, so the two must not be swapped.
 */
package com.obnonia.hktrade.trade.bean;

import java.io.Serializable;

/**
 * 查到的合约: 名称、代码、行情市场、交易市场
 */
public class TradeSearchBean implements Serializable {
    public String zqmc;//证券名称
    public String zqdm;//证券代码
    public byte market;//行情市场
    public int tradeMarket;//交易市场
    public int stockType;

    public TradeSearchBean(String zqmc, String zqdm, byte market, int tradeMarket, int stockType) {
        this.zqmc = zqmc;
        this.zqdm = zqdm;
        this.market = market;
        this.tradeMarket = tradeMarket;
        this.stockType = stockType;
    }
}
