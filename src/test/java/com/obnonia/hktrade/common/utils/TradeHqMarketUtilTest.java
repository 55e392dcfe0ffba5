package com.obnonia.hktrade.common.utils;

import static org.junit.Assert.assertEquals;

import com.gallenor.base.bean.StockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeHqMarketUtilTest {

    private static StockInfo stock(int market, int stockType, int subMarket) {
        StockInfo s = new StockInfo();
        s.market = (byte) market;
        s.stockType = stockType;
        s.subMarket = subMarket;
        return s;
    }

    @Test
    public void tradeMarketOfAQuoteFollowsMarketAndType() {
        assertEquals(12, TradeHqMarketUtil.resolveTradeMid(stock(1, 0, 0)));
        assertEquals(3, TradeHqMarketUtil.resolveTradeMid(stock(1, 3, 0)));
        assertEquals(128, TradeHqMarketUtil.resolveTradeMid(stock(2, 0, 0)));
        assertEquals(4, TradeHqMarketUtil.resolveTradeMid(stock(2, 3, 0)));
        assertEquals(32, TradeHqMarketUtil.resolveTradeMid(stock(16, 3, 0)));
        assertEquals(34, TradeHqMarketUtil.resolveTradeMid(stock(16, 0, 3)));
        // 港股行情市场 3 取配置的交易市场, 未配置的市场为 0
        assertEquals(9, TradeHqMarketUtil.resolveTradeMid(stock(3, 0, 0)));
        assertEquals(0, TradeHqMarketUtil.resolveTradeMid(stock(7, 0, 0)));
    }

    @Test
    public void marketConfigByTradeMarketFallsBackToTheFirst() {
        assertEquals(16, TradeHqMarketUtil.findMarketConfigByTradeMid(RuntimeEnvironment.getApplication(), 32).getHq_mid());
        assertEquals("market_icon_hk", TradeHqMarketUtil.findMarketConfigByTradeMid(RuntimeEnvironment.getApplication(), 77).getIcon());
    }
}
