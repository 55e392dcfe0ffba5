/*
 * Receives the whole list of market tags to display in one call.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.MarketTagBean;

import java.util.List;

/**
 * 券商支持的交易市场
 */
public interface IMarketView {
    void onMarketTags(List<MarketTagBean> markets);
}
