package com.obnonia.hktrade.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.webservice.bean.StockDetailDynDataV3Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 点击报价: 是否可用, 报价字符串放大为整数, 十档填入行情
 */
@RunWith(RobolectricTestRunner.class)
public class TradeUtilTest {
    private final TradeUtil.Companion util = TradeUtil.Companion;

    @Test
    public void clickQuoteScalesByMarketAndTimeliness() {
        assertEquals(65100L, util.parseScaled("65.100", 9, 0));
        assertEquals(1834200L, util.parseScaled("183.4200", 33, 0));
        assertEquals(-255L, util.parseScaled("-2.55", 9, 2));
        assertEquals(0L, util.parseScaled("12.3", 9, 1));
        assertEquals(0L, util.parseScaled("---", 9, 0));
        assertEquals(0L, util.parseScaled("12.3", 128, 0));

        assertTrue(util.isShowDjbj(103, 9, 0));
        assertFalse(util.isShowDjbj(103, 9, 2));
        assertFalse(util.isShowDjbj(103, 128, 0));
        assertFalse(util.isShowDjbj(101, 9, 0));
        assertTrue(util.isUseNewJw(9));
        assertFalse(util.isUseNewJw(32));

        StockDetailDynDataV3Result result = new StockDetailDynDataV3Result();
        result.m_strBidPrice = new String[]{"10.02", "---"};
        result.m_strBidVolume = new String[]{"3000", ""};
        StockInfo info = new StockInfo();
        info.priceDecimals = 3;
        info.bidPrices[1] = 7;
        util.updateTenBidData(result, info);
        assertEquals(10020L, info.bidPrices[0]);
        assertEquals(7L, info.bidPrices[1]);
        assertEquals(3000L, info.bidVolumes[0]);
    }
}
