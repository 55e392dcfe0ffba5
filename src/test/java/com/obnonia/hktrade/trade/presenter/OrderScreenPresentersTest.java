package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_EXCHANGE;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_MONEY_TYPE;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_SELLABLE;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_STOCK_CODE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.utils.DecodeHoldStockUtil;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.obnonia.hktrade.trade.bean.HoldStockInfo;
import com.obnonia.hktrade.trade.bean.MarketTagBean;
import com.obnonia.hktrade.trade.bean.OrderFeeBean;
import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.bean.TradeStockBean;
import com.obnonia.hktrade.trade.bean.TradeStockInfo;
import com.obnonia.hktrade.trade.view.IHoldStockView;
import com.obnonia.hktrade.trade.view.IMarketView;
import com.obnonia.hktrade.trade.view.ITrade0602View;
import com.obnonia.hktrade.trade.view.ITrade0X0600View;
import com.obnonia.hktrade.trade.view.ITrade2304View;
import com.obnonia.hktrade.trade.view.ITrade2309View;
import com.obnonia.hktrade.trade.view.ITrade2502View;
import com.obnonia.hktrade.trade.view.ITrade2602View;
import com.obnonia.hktrade.trade.view.ITradeNewListView;
import com.obnonia.net.MDBFNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/** The order screen's presenters over the real connection against the trade stand-in (account 80005678). */
@RunWith(RobolectricTestRunner.class)
public class OrderScreenPresentersTest extends TradeTestBase {
    /** The last answer of any presenter, and the last error text. */
    private Object answer;
    private String error;

    /**
     * Every callback lands in answer or error, so only one request may be waited on at a time.
     * onRequestStart sets nothing, so it never ends a wait.
     */
    private class Views implements IMarketView, ITrade0X0600View, ITrade0602View, ITrade2304View, ITrade2309View,
            ITrade2502View, ITrade2602View, ITradeNewListView, IHoldStockView {
        public void onMarketTags(List<MarketTagBean> markets) { answer = markets; }
        public void onStatusChanged(TradeStockBean stockInfo) { answer = stockInfo; }
        public void show0X0600Error(String e) { error = e; }
        public void onPriceMode(int priceMode) { answer = priceMode; }
        public void onBuyInfo(TradeBuyInfoBean info) { answer = info; }
        public void onBuyInfoError(String e) { error = e; }
        public void onSubmitOrder() { answer = "passed"; }
        public void onConditionOrderError(String e) { error = e; }
        public void onBuyInfoUpdated(TradeBuyInfoBean results) { answer = results; }
        public void onOrderFeeReceived(OrderFeeBean orderFee) { answer = orderFee; }
        public void onOrderFeeError(String e) { error = e; }
        public void onRequestStart() { }
        public void onHoldDataReceived(MDBFNew data) { answer = data; }
        public void onHoldDataError(String e) { error = e; }
        public void onHoldStockList(List<HoldStockInfo> stocks) { answer = stocks; }
        public void onHoldStockError(String e) { error = e; }
    }

    private final Views views = new Views();

    /** Runs the request and waits for the answer (or error). */
    @SuppressWarnings("unchecked")
    private <T> T ask(Runnable request) throws Exception {
        // Both fields are cleared before the request, so a value left by an earlier call cannot
        // satisfy the wait. After an error, answer stays null, and the unknown-code checks rely on
        // that.
        answer = null;
        error = null;
        request.run();
        // Fails the test if neither field is set within waitFor's ten-second deadline.
        waitFor(() -> answer != null || error != null);
        return (T) answer;
    }

    /**
     * Builds an order for exchange 9 with only code, quantity and price set. Tests set bsType
     * themselves, 1 for a buy and 2 for a sell.
     */
    private static TradeOrderBean order(String code, String amount, String price) {
        TradeOrderBean bean = new TradeOrderBean();
        bean.exchangeNum = 9;
        bean.stockCode = code;
        bean.entrustAmount = amount;
        bean.entrustPrice = price;
        return bean;
    }

    private TradeBuyInfoBean buyingPower() throws Exception {
        Trade2502Presenter presenter = new Trade2502Presenter(views);
        presenter.register();
        // 4 is the money type asked for; the test then reads the same value back as moneyType.
        TradeBuyInfoBean info = ask(() -> presenter.requestBuyInfo(4));
        presenter.unregister();
        return info;
    }

    @Test
    public void marketsComeFromTheBrokerConfig() {
        // There is no waitFor here: answer is read straight after the call, so this relies on
        // requestMarkets calling onMarketTags from the named config file before it returns.
        new SupportMarketPresenter(RuntimeEnvironment.getApplication(), views).requestMarkets("trade_server101.json");
        List<MarketTagBean> tags = (List<MarketTagBean>) answer;
        assertEquals(3, tags.size());
        assertEquals(9, tags.get(0).tradeMarketId);
        // getMoneyTypeOfMarket looks up a trade market id in the tag list and returns its money
        // type: 4 for market 9 and 2 for market 33.
        assertEquals(4, HkTradeGlobalUtil.getMoneyTypeOfMarket(tags, 9));
        assertEquals(2, HkTradeGlobalUtil.getMoneyTypeOfMarket(tags, 33));
        assertEquals(0, tags.get(0).minTradeBean.firstSource);
        assertEquals(1, tags.get(0).quotationInfo.get(2).id);
    }

    @Test
    public void stockQueryAndPriceMode() throws Exception {
        login("80005678", "654321");
        Trade0X0600Presenter stocks = new Trade0X0600Presenter(views);
        Trade0602Presenter modes = new Trade0602Presenter(views);
        stocks.register();
        modes.register();
        TradeStockBean stock = ask(() -> stocks.queryStock("00005", 9));
        assertEquals("汇丰控股", stock.stockname);
        assertEquals(400, stock.unit);
        assertEquals(4, stock.moneytype);
        assertEquals("0.05", stock.stepprice);
        assertEquals("66.10", stock.close);
        assertEquals("65.45", stock.tenBuyprice[1]);
        assertArrayEquals(new long[]{65500, 65450, 65400, 65350, 65300}, stock.buy5);
        assertEquals(65550, stock.sell5[0]);
        // An unknown code comes back through show0X0600Error, so ask returns null and the error
        // text is what gets checked.
        assertEquals(null, ask(() -> stocks.queryStock("99999", 9)));
        assertEquals("证券代码不存在", error);

        // 价格模式: 价位的小数位数, 不给价格时按最新价
        assertEquals(2, (int) ask(() -> modes.requestPriceMode("00005", "")));
        // The same stock gives 2 without a price and 3 with price 0.2, so the reply depends on the
        // price given.
        assertEquals(3, (int) ask(() -> modes.requestPriceMode("00005", "0.2")));
        stocks.unregister();
        modes.unregister();
    }

    @Test
    public void maximumQuantityFollowsBuyingPowerAndHoldings() throws Exception {
        login("80005678", "654321");
        TradeBuyInfoBean power = buyingPower();
        assertEquals("4", power.moneyType);
        BigDecimal available = new BigDecimal(power.buyablemoney);

        Trade2304Presenter presenter = new Trade2304Presenter(views);
        presenter.register();
        TradeStockInfo info = new TradeStockInfo();
        info.stockCode = "00005";
        info.exchangeNum = 9;
        info.entrustPrice = "65.5";
        TradeBuyInfoBean buy = ask(() -> presenter.requestMaxQuantity(info, "nt001"));
        // The buy limit is the number of whole lots the available funds cover, rounded down, where
        // one 400-share lot at 65.5 costs 400 × 65.5 = 26200. With 100000 available that is 3
        // lots, or 1200 shares.
        long lots = available.divide(new BigDecimal("26200"), 0, RoundingMode.DOWN).longValue();
        assertEquals(String.valueOf(lots * 400), buy.StockAmount);
        assertEquals(0, available.compareTo(new BigDecimal(buy.avaiable)));

        // The holding list is fetched so the sell limit under nt002 can be compared with the held
        // count.
        HoldStockPresenter holds = new HoldStockPresenter(views);
        holds.register();
        List<HoldStockInfo> held = ask(holds::requestHoldStock);
        holds.unregister();
        assertEquals("00005", held.get(0).stockCode);
        TradeBuyInfoBean sell = ask(() -> presenter.requestMaxQuantity(info, "nt002"));
        assertEquals(held.get(0).holdCount, sell.StockAmount);

        // A zero price is refused with an error instead of a quantity.
        info.entrustPrice = "0";
        ask(() -> presenter.requestMaxQuantity(info, "nt001"));
        assertEquals("委托价格不正确", error);
        presenter.unregister();
    }

    @Test
    public void conditionCheckKeepsNothingAndRefusesASellBeyondTheHolding() throws Exception {
        login("80005678", "654321");
        // Buying power is read before the check, so the test can show that the condition check
        // reserves nothing.
        String before = buyingPower().buyablemoney;
        Trade2309Presenter presenter = new Trade2309Presenter(views);
        presenter.register();
        TradeOrderBean buy = order("00005", "400", "65.5");
        buy.bsType = 1;
        // submitOrder answers through onSubmitOrder, which sets answer to "passed".
        assertEquals("passed", ask(() -> presenter.submitOrder(buy, 2)));
        assertEquals(before, buyingPower().buyablemoney);

        TradeOrderBean sell = order("00005", "100000", "65.5");
        sell.bsType = 2;
        ask(() -> presenter.submitOrder(sell, 2));
        assertTrue(error, error.contains("可卖数量不足"));
        presenter.unregister();
    }

    @Test
    public void orderFeeFollowsTheSchedule() throws Exception {
        login("80005678", "654321");
        Trade2602Presenter presenter = new Trade2602Presenter(views);
        presenter.register();
        // 26200: 佣金 max(65.5, 50) + 印花税 34.06
        TradeOrderBean buy = order("00005", "400", "65.5");
        buy.bsType = 1;
        OrderFeeBean fee = ask(() -> presenter.requestOrderFee(buy));
        // taxFee is commission plus stamp duty, 65.5 + 34.06 = 99.56. A buy adds it to 26200,
        // giving 26299.56, and a sell takes it off, giving 26100.44.
        assertEquals("99.56", fee.taxFee);
        assertEquals("26299.56", fee.tradeFee);
        TradeOrderBean sell = order("00005", "400", "65.5");
        sell.bsType = 2;
        assertEquals("26100.44", ((OrderFeeBean) ask(() -> presenter.requestOrderFee(sell))).tradeFee);
        // An unknown stock code is refused through onOrderFeeError rather than answered with a
        // fee.
        ask(() -> presenter.requestOrderFee(order("99999", "400", "1")));
        assertEquals("证券代码不存在", error);
        presenter.unregister();
    }

    @Test
    public void holdingsDecodeIntoTheHoldList() throws Exception {
        login("80005678", "654321");
        // requestHoldStock here answers with the raw MDBFNew reply. DecodeHoldStockUtil decodes it
        // afterwards, using the holdstock_protocol table from JsonConfig.
        TradeNewListPresenter presenter = new TradeNewListPresenter(views, null);
        presenter.register();
        MDBFNew data = ask(presenter::requestHoldStock);
        presenter.unregister();
        List<TradeListContentModel> rows = DecodeHoldStockUtil.decode(data,
                JsonConfig.getInstance().getTableProtocolMap().get("holdstock_protocol"), null, null, false);
        assertEquals(1, rows.size());
        TradeListContentModel row = rows.get(0);
        assertEquals("00005", row.getFieldAllDataMap().get(F_STOCK_CODE));
        assertEquals("9", row.getFieldAllDataMap().get(F_EXCHANGE));
        assertEquals("4", row.getFieldAllDataMap().get(F_MONEY_TYPE));
        assertNotNull(row.getFieldAllDataMap().get(F_SELLABLE));
        // Each decoded row carries four content columns. The first column holds the name and a
        // code|money type|exchange key.
        assertEquals(4, row.getAllContent().size());
        assertEquals("汇丰控股", row.getAllContent().get(0).stockItems.get(0));
        assertEquals("00005|4|9", row.getAllContent().get(0).stockItems.get(1));
        // 市值 800 * 65.50, 盈亏 800 * (65.50 - 60.00)
        assertEquals("52400.00", row.getAllContent().get(1).stockItems.get(0));
        assertEquals("4400.00", row.getAllContent().get(1).stockItems.get(1));
    }
}
