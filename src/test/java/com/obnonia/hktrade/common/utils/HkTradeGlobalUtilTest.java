package com.obnonia.hktrade.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.trade.bean.MarketTagBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HkTradeGlobalUtilTest {

    @After
    public void clearPermissions() {
        HqPermUtils.perms.clear();
        HqPermUtils.permValid = false;
    }

    private static MarketTagBean tag(int market, int moneyType) {
        MarketTagBean tag = new MarketTagBean();
        tag.tradeMarketId = market;
        tag.moneyType = moneyType;
        return tag;
    }

    @Test
    public void currencyNamesAndCodes() {
        assertEquals("港币", HkTradeGlobalUtil.getCurrencyName("4"));
        assertEquals("其他", HkTradeGlobalUtil.getCurrencyName("99"));
        assertEquals("美元资产", HkTradeGlobalUtil.getCurrencyAssetName("2"));
        assertEquals("新元", HkTradeGlobalUtil.getCurrencyName("13"));
        assertEquals("TWD", HkTradeGlobalUtil.getCurrencyCode("13"));
        assertEquals("", HkTradeGlobalUtil.getCurrencyCode(null));
        assertEquals("", HkTradeGlobalUtil.getCurrencyCode("99"));
        // 配置的币种按 moneytype 查找, 没有时为新建的空对象
        assertEquals(2, HkTradeGlobalUtil.findMaxMoneyTypeBean("2").getMoneytype());
        assertEquals(0, HkTradeGlobalUtil.findMaxMoneyTypeBean("9").getMoneytype());
    }

    @Test
    public void orderSideFoldsBuyAndSellCodes() {
        for (String buy : new String[]{"nt001", "nt011", "nt014"}) {
            assertEquals(buy, 1, HkTradeGlobalUtil.getOrderSideType(buy));
        }
        for (String sell : new String[]{"nt002", "nt012", "nt015"}) {
            assertEquals(sell, 2, HkTradeGlobalUtil.getOrderSideType(sell));
        }
        assertEquals(0, HkTradeGlobalUtil.getOrderSideType("nt003"));
        assertEquals("nt015", HkTradeGlobalUtil.getQueryCode(2, 3, 1));
        assertEquals("nt011", HkTradeGlobalUtil.getQueryCode(1, 5, 3));
    }

    @Test
    public void moneyTypeOfAMarket() {
        List<MarketTagBean> tags = Arrays.asList(tag(9, 4), tag(32, 2), tag(32, 7));
        assertEquals(4, HkTradeGlobalUtil.getMoneyTypeOfMarket(tags, 9));
        // 美股 33~35 按 32, 第一个匹配的标签为准
        assertEquals(2, HkTradeGlobalUtil.getMoneyTypeOfMarket(tags, 35));
        // 沪深市场币种固定, 不查标签
        assertEquals(2, HkTradeGlobalUtil.getMoneyTypeOfMarket(null, 3));
        assertEquals(1, HkTradeGlobalUtil.getMoneyTypeOfMarket(null, 128));
        assertEquals(4, HkTradeGlobalUtil.getMoneyTypeOfMarket(null, 4));
        assertEquals(0, HkTradeGlobalUtil.getMoneyTypeOfMarket(tags, 36));
    }

    @Test
    public void marketTimelinessFollowsQuotePermissions() {
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        List<MarketTagBean> tags = Arrays.asList(tag(9, 4), tag(32, 2), tag(128, 1), tag(36, 5));
        HqPermUtils.perms.addAll(Arrays.asList("hk", "ab_basic"));
        HqPermUtils.permValid = true;
        HkTradeGlobalUtil.updateMarketTimeliness(tags, app);
        assertEquals(4, app.timeLinessMap.get(9).timeLiness);
        assertEquals(0, app.timeLinessMap.get(32).timeLiness);
        assertSame(app.timeLinessMap.get(32), app.timeLinessMap.get(35));
        assertEquals(3, app.timeLinessMap.get(128).timeLiness);
        assertEquals(0, app.timeLinessMap.get(36).timeLiness);
        assertEquals(null, app.timeLinessMap.get(12));

        // 权限过期: 港股为延时; 券商 101 的 128 同时代表 3、4、12
        HqPermUtils.permValid = false;
        HqPermUtils.perms.add("ab1");
        app.brokerId = 101;
        HkTradeGlobalUtil.updateMarketTimeliness(tags, app);
        assertEquals(2, app.timeLinessMap.get(9).timeLiness);
        assertSame(app.timeLinessMap.get(128), app.timeLinessMap.get(12));
        assertEquals(0, app.timeLinessMap.get(3).timeLiness);

        // 空列表保留原有时效
        HkTradeGlobalUtil.updateMarketTimeliness(new ArrayList<MarketTagBean>(), app);
        assertEquals(2, app.timeLinessMap.get(9).timeLiness);
    }
}
