/*
 * Maps quote-side stock records to trade market ids and filters them for trade search.
 * resolveTradeMid and filterSearchBeansByMarket use the same mapping: markets 1, 2 and 16 get
 * fixed ids chosen by stockType or subMarket, and other markets take trade_mid from the matching
 * entry of the JSON trade/quote market config. filterSearchBeansByMarketAndType runs the market
 * filter first, then narrows the result by a list of market types and by quote permissions. Two
 * smaller lookups find a time-liness bean by money type in the app-wide map and test a trade list
 * row's exchange field for 112.
 */
package com.obnonia.hktrade.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.jsonbean.TradeHqMarketConfigBean;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.trade.bean.MarketTagBean;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;
import com.obnonia.hktrade.trade.bean.TradeSearchBean;
import com.gallenor.base.bean.StockInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TradeHqMarketUtil {
    /**
     * 解析合约对应的交易市场
     */
    public static int resolveTradeMid(StockInfo stockInfo) {
        List<TradeHqMarketConfigBean> tradeHqMarkets = JsonConfig.getInstance().getTradeHqMarket();
        int tradeMarket = 0;
        // A config entry only gates the mapping for markets 1, 2 and 16: an entry with a matching
        // hq_mid must exist, but the id comes from the fixed branches, and the loop goes on
        // without break, reassigning the same value. Example: market 2 with stockType 3 gives 4,
        // and a market absent from the config gives 0.
        for (TradeHqMarketConfigBean bean : tradeHqMarkets) {
            if (stockInfo.market == bean.getHq_mid()) {
                if (stockInfo.market == 1) {
                    if (stockInfo.stockType != 3) {
                        tradeMarket = 12;
                    } else {
                        tradeMarket = 3;
                    }
                } else if (stockInfo.market == 2) {
                    if (stockInfo.stockType != 3) {
                        tradeMarket = 128;
                    } else {
                        tradeMarket = 4;
                    }
                } else if (stockInfo.market == 16) {
                    // Market 16 branches on subMarket, not stockType like markets 1 and 2.
                    if (stockInfo.subMarket != 3) {
                        tradeMarket = 32;
                    } else {
                        tradeMarket = 34;
                    }
                } else {
                    tradeMarket = bean.getTrade_mid();
                    break;
                }
            }
        }
        return tradeMarket;
    }

    /**
     * 根据交易市场查找对应的市场配置，找不到时返回第一个配置
     */
    public static TradeHqMarketConfigBean findMarketConfigByTradeMid(Context ctx, int tradeMid) {
        List<TradeHqMarketConfigBean> tradeHqMarkets = JsonConfig.getInstance().getTradeHqMarket();
        for (TradeHqMarketConfigBean bean : tradeHqMarkets) {
            if (bean.getTrade_mid() == tradeMid)
                return bean;
        }
        // When no entry matches, the first config is returned; on an empty config list get(0)
        // throws IndexOutOfBoundsException.
        return tradeHqMarkets.get(0);
    }


    /**
     * 筛选出匹配的(可查到的)的对应的市场数据
     */
    public static List<TradeSearchBean> filterSearchBeansByMarket(int tradeMid, boolean isFilterOther, List<StockInfo> stockInfos, List<TradeHqMarketConfigBean> tradeHqMarkets) {

        List<TradeSearchBean> ts = new ArrayList<>();

        List<TradeSearchBean> ssList = new ArrayList<>();
        List<TradeSearchBean> osList = new ArrayList<>();

        // With no config nothing can match, so the result is empty whatever stockInfos holds.
        if (tradeHqMarkets == null || tradeHqMarkets.isEmpty())
            return ts;

        for (StockInfo stockInfo : stockInfos) {
            for (TradeHqMarketConfigBean bean : tradeHqMarkets) {
                // Only the first config entry with this hq_mid that passes the stockType check
                // yields a bean, so each stock adds at most one bean.
                if (bean.getHq_mid() == stockInfo.market) {
                    //跳过类型为1的合约
                    if (stockInfo.stockType == 1) {
                        // continue moves to the next config entry, not the next stock; a stockType
                        // 1 record still never yields a bean.
                        continue;
                    }
                    /**----------------------将hq_mid转为交易市场---------------------*/
                    int tradeMarket;
                    // Same mapping as resolveTradeMid; for example, market 16 with subMarket 3
                    // gives 34.
                    if (stockInfo.market == 1) {
                        if (stockInfo.stockType != 3) {
                            tradeMarket = 12;
                        } else {
                            tradeMarket = 3;
                        }
                    } else if (stockInfo.market == 2) {
                        if (stockInfo.stockType != 3) {
                            tradeMarket = 128;
                        } else {
                            tradeMarket = 4;
                        }
                    } else if (stockInfo.market == 16) {
                        if (stockInfo.subMarket != 3) {
                            tradeMarket = 32;
                        } else {
                            tradeMarket = 34;
                        }
                    } else {
                        tradeMarket = bean.getTrade_mid();
                    }
                    TradeSearchBean tsBean = new TradeSearchBean(stockInfo.name, stockInfo.code, stockInfo.market, tradeMarket, stockInfo.stockType);
                    int market = tsBean.tradeMarket;
                    // When tradeMid is an A-share market, every bean goes into ssList, so osList
                    // stays empty and isFilterOther has no effect.
                    if (OrderTypeUtil.isAShareMarket(tradeMid)) {
                        ssList.add(tsBean);
                        break;
                    }

                    if (market == tradeMid) {
                        ssList.add(tsBean);
                        break;
                    }
                    // The bean belongs to a trade market other than tradeMid, so it is held back
                    // for the optional tail of the result.
                    osList.add(tsBean);
                    break;
                }
            }
        }
        // Beans whose trade market equals tradeMid come first, and the rest follow only when
        // isFilterOther is false.
        ts.addAll(ssList);
        if (!isFilterOther)
            ts.addAll(osList);
        return ts;
    }


    /**
     * 筛选出匹配的(可查到的)的对应的市场数据
     */
    public static List<TradeSearchBean> filterSearchBeansByMarketAndType(int tradeMid, boolean isFilterOther, List<StockInfo> stockInfos,
                                                                         List<Integer> marketTypes, List<TradeHqMarketConfigBean> tradeHqMarkets) {

        List<TradeSearchBean> finalList = new ArrayList<>();
        List<TradeSearchBean> filterList = filterSearchBeansByMarket(tradeMid, isFilterOther, stockInfos, tradeHqMarkets);
        // Without marketTypes the market-filtered list is returned unchanged.
        if (marketTypes == null) {
            return filterList;
        }
        /**
         * 按给定的交易市场列表筛选，并校验行情权限
         */
        for (Integer marketType : marketTypes) {
            // Output follows marketTypes order first, then filterList order within each type.
            for (TradeSearchBean tsBean : filterList) {
                if (OrderTypeUtil.isAShareMarket(marketType)) {
                    // Each A-share type in marketTypes matches the same beans; each is listed once.
                    if (OrderTypeUtil.isAShareMarket(tsBean.tradeMarket) && !finalList.contains(tsBean)) {
                        // Beans from quote market 1 or 2 need A-stock quote permission; A-share
                        // beans from other quote markets pass without it.
                        if ((tsBean.market != 1 && tsBean.market != 2)
                                || HqPermUtils.hasAStockQuotePermission()) {
                            finalList.add(tsBean);
                        }
                    }
                } else {
                    if (tsBean.tradeMarket == marketType) {
                        // Only trade market 32 is gated by HK quote permission; any other exact
                        // match is added.
                        if (HqPermUtils.hasHkQuotePermission()
                                || tsBean.tradeMarket != 32) {
                            finalList.add(tsBean);
                        }
                    }
                }
            }
        }

        return finalList;
    }


    public static MarketTagBean.TimeLinessBean findTimeLinessByMoneyType(int moneyType) {
        MarketTagBean.TimeLinessBean timeLinessBean = null;
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        Map<Integer, MarketTagBean.TimeLinessBean> mTimeLiness = app.timeLinessMap;
        if (mTimeLiness.isEmpty()) {
            return timeLinessBean;
        }
        Iterator<Map.Entry<Integer, MarketTagBean.TimeLinessBean>> iterator = mTimeLiness.entrySet().iterator();
        // Returns the first value with the given moneyType in the map's iteration order, or null
        // when none matches.
        while (iterator.hasNext()) {
            Map.Entry<Integer, MarketTagBean.TimeLinessBean> next = iterator.next();
            MarketTagBean.TimeLinessBean value = next.getValue();
            if (value.moneyType == moneyType) {
                timeLinessBean = value;
                break;
            }
        }
        return timeLinessBean;
    }


    public static boolean isFlagged112(TradeListContentModel tlcm) {
        int exchangeNum = 0;
        // A null model, a missing field 22 or empty text all leave exchangeNum at 0, giving false.
        if (tlcm != null && tlcm.getFieldAllDataMap().containsKey(HKTradeNetProcess.F_EXCHANGE)) {
            String exchange = (String) tlcm.getFieldAllDataMap().get(HKTradeNetProcess.F_EXCHANGE);
            if (!TextUtils.isEmpty(exchange)) {
                // Non-numeric text makes Integer.parseInt throw NumberFormatException, which this
                // method does not catch.
                exchangeNum = Integer.parseInt(exchange);
            }
        }
        if (exchangeNum == 112) {
            return true;
        }
        return false;
    }
}
