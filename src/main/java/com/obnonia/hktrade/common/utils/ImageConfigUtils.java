/*
 * Finds a market's icon name, preferring the broker's market tags over the bundled trade_hq_market
 * config.
 */
package com.obnonia.hktrade.common.utils;

import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.jsonbean.TradeHqMarketConfigBean;
import com.obnonia.hktrade.trade.bean.MarketTagBean;

import java.util.List;

/**
 * 市场图标的名称 (mipmap 名)
 */
public class ImageConfigUtils {

    /**
     * 先取券商市场标签的 icon; 标签未到或无图标时取配置 trade_hq_market 中该交易市场的 icon; 都没有时为 null
     */
    public static String getMarketIconName(int marketId, List<MarketTagBean> marketTags) {
        if (marketTags != null) {
            for (MarketTagBean tag : marketTags) {
                // Tags with a null or empty icon are skipped so that the config can supply one.
                if (tag.tradeMarketId == marketId && tag.icon != null && !tag.icon.isEmpty()) {
                    return tag.icon;
                }
            }
        }
        List<TradeHqMarketConfigBean> configs = JsonConfig.getInstance().getTradeHqMarket();
        if (configs != null) {
            for (TradeHqMarketConfigBean bean : configs) {
                // The first config entry for the market wins, even if its icon is null.
                if (bean.getTrade_mid() == marketId) {
                    return bean.getIcon();
                }
            }
        }
        return null;
    }
}
