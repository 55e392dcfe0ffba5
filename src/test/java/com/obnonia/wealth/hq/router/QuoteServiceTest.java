/*
 * Exercises the quote service obtained through ARouter against the quote server that
 * StandIns.startAll brings up. Requests answer through callbacks, so each test records answers in
 * arrays or lists and polls with waitFor, which idles the main looper between checks. onMain
 * records whether any callback ran off the main looper. Requests keep repeating until cancelled,
 * so cancel stops the request types used here after every test. Prices are compared with
 * assertNear because quotes move between answers.
 */
package com.obnonia.wealth.hq.router;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_EXCHANGE;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_STOCK_CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.bean.StockBase;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.OkHttpRequestManager;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.router.hqimpl.TrendBean;
import com.gallenor.base.router.hqimpl.TrendData;
import com.google.gson.Gson;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.obnonia.hktrade.trade.bean.HttpHqResponse;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The quote service as the order screens get it: the real ARouter navigation, answers from the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteServiceTest {
    private QlgSdkGetHqService service;
    /**
     * Sticky flag: onMain ORs into it, so a single callback off the main looper leaves it true.
     */
    private boolean offMainThread;

    @Before
    public void setUp() throws Exception {
        standin.StandIns.startAll();
        service = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
    }

    @After
    public void cancel() {
        // Without cancelling, repeating requests from one test would keep calling its callbacks
        // during the next test.
        for (int type : new int[]{10, 33, 36}) {
            service.cancelRequest(type);
        }
    }

    private static StockBase stock(int market, String code) {
        StockBase stock = new StockBase();
        // The market number is narrowed to a byte, as StockBase holds it.
        stock.market = (byte) market;
        stock.code = code;
        return stock;
    }

    private void onMain() {
        offMainThread |= Looper.myLooper() != Looper.getMainLooper();
    }

    /** A price that the stand-in's walk keeps within 4% of the data's price. */
    private static void assertNear(long expected, long actual) {
        // The tolerance is 4% of the expected value in integer arithmetic. For example, 380000
        // gives 15200, so values from 364800 to 395200 pass.
        assertTrue(actual + " near " + expected, Math.abs(actual - expected) <= expected * 4 / 100);
    }

    @Test
    public void stockListStockAndTrendComeFromTheQuoteServer() throws Exception {
        // Lambdas can only capture effectively final locals, so results go into one-element arrays
        // and lists.
        List<List<StockInfo>> lists = new ArrayList<>();
        StockInfo[] one = new StockInfo[1];
        boolean[] found = {true};
        List<Object> missing = new ArrayList<>();
        TrendData[] trend = new TrendData[1];
        // The list includes code 99999, which the server does not know; the answer must leave that
        // code out rather than hold an entry for it.
        service.requestStockList(Arrays.asList(stock(3, "00700"), stock(16, "AAPL"), stock(3, "99999")),
                Arrays.asList(10, 30, 1, 19, 5), 22, list -> { onMain(); lists.add(list); });
        service.requestStock((byte) 3, "09988", (ok, info) -> { onMain(); one[0] = info; }, 18);
        // An unknown single code answers with ok false and a null info, which found and missing
        // record.
        service.requestStock((byte) 3, "99999", (ok, info) -> { found[0] = ok; missing.add(info); }, 18);
        TrendBean trendBean = new TrendBean();
        trendBean.code = "00700";
        trendBean.market = 3;
        service.requestTrend(trendBean, data -> { onMain(); trend[0] = data; });
        // All four answers are awaited together, so the requests are in flight at the same time.
        waitFor(() -> !lists.isEmpty() && one[0] != null && trend[0] != null && !missing.isEmpty());
        assertFalse("views are called on the main thread", offMainThread);

        List<StockInfo> list = lists.get(0);
        assertEquals("the unknown code is left out", 2, list.size());
        StockInfo hk = list.get(0);
        assertEquals("00700", hk.code);
        assertEquals("腾讯控股", hk.name);
        assertEquals(22, hk.hqType);
        assertEquals(3, hk.market);
        assertEquals(100, hk.tradeUnit);
        assertEquals(3, hk.priceDecimals);
        assertEquals(375200, hk.preClose);
        assertNear(380000, hk.nowPrice);
        // change must equal nowPrice minus preClose exactly, even though nowPrice itself moves.
        assertEquals(hk.nowPrice - hk.preClose, hk.change);
        assertEquals(hk.bidPrices[0], hk.buyPrice1);
        // Across ten levels, bids fall and asks rise away from the spread, and the best bid lies
        // below the best ask.
        assertTrue(hk.bidPrices[9] < hk.bidPrices[0] && hk.bidPrices[0] < hk.askPrices[0] && hk.askPrices[0] < hk.askPrices[9]);
        // The best bid volume is a positive multiple of the trade unit of 100.
        assertTrue(hk.bidVolumes[0] % 100 == 0 && hk.bidVolumes[0] > 0);
        StockInfo us = list.get(1);
        assertEquals("苹果", us.name);
        assertEquals(4, us.priceDecimals);
        assertNear(1893000, us.nowPrice);

        assertEquals("阿里巴巴-SW", one[0].name);
        assertEquals(18, one[0].hqType);
        assertNear(82350, one[0].nowPrice);
        assertFalse(found[0]);
        assertNull(missing.get(0));

        assertEquals(33, trend[0].type);
        assertEquals(375200, trend[0].preClose);
        assertTrue(trend[0].prices.length > 100);
        // Every trend point has a time, and each price stays within 4% of the quote price.
        assertEquals(trend[0].prices.length, trend[0].times.length);
        for (long price : trend[0].prices) {
            assertNear(380000, price);
        }
    }

    @Test
    public void requestsRepeatUntilCancelled() throws Exception {
        int[] answers = {0, 0};
        service.requestStock((byte) 3, "00700", (ok, info) -> answers[0]++, 18);
        service.requestStockList(Arrays.asList(stock(3, "00005")), Arrays.asList(10), 23, list -> answers[1]++);
        // At least two answers of each kind show that the requests repeat on their own.
        waitFor(() -> answers[0] >= 2 && answers[1] >= 2);
        // Cancelling type 10 must stop the requestStock callback, while the list request keeps
        // repeating.
        service.cancelRequest(10);
        int stock = answers[0], list = answers[1];
        // Watching for three push intervals gives a stopped request three chances to answer, and
        // idling the looper on each pass delivers anything posted.
        long end = System.currentTimeMillis() + 3 * QlgSdkGetHqServiceImpl.PUSH_INTERVAL;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("no answers after cancelRequest(10)", stock, answers[0]);
        assertTrue("type 36 still repeats", answers[1] > list);
    }

    @Test
    public void holdingsGetTheirQuotes() throws Exception {
        List<TradeListContentModel> holdings = new ArrayList<>();
        for (String[] row : new String[][]{{"00700", "9"}, {"AAPL", "32"}}) {
            // Holdings carry only a code and an exchange as trade fields. requestTradeHq turns
            // exchange 9 into market 3 and 32 into market 16, keeps the holdings' order and stamps
            // the given hqType.
            TradeListContentModel model = new TradeListContentModel(null, 0);
            model.getFieldAllDataMap().put(F_STOCK_CODE, row[0]);
            model.getFieldAllDataMap().put(F_EXCHANGE, row[1]);
            holdings.add(model);
        }
        List<List<StockInfo>> lists = new ArrayList<>();
        HkTradeGlobalUtil.requestTradeHq(RuntimeEnvironment.getApplication(), holdings, service, 95, lists::add);
        waitFor(() -> !lists.isEmpty());
        List<StockInfo> quotes = lists.get(0);
        assertEquals(2, quotes.size());
        assertEquals("00700", quotes.get(0).code);
        assertEquals(3, quotes.get(0).market);
        assertEquals("AAPL", quotes.get(1).code);
        assertEquals(16, quotes.get(1).market);
        assertEquals(95, quotes.get(1).hqType);
        assertNear(1893000, quotes.get(1).nowPrice);
    }

    @Test
    public void anPanFeedAnswersTheGreyMarketBook() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("securityIds", "02598,02616");
        String[] body = new String[1];
        // The feed is reached by a plain HTTP request to the app's hqUrl, with the security ids
        // joined by a comma.
        OkHttpRequestManager.getInstance().request(QLHKMobileApp.getInstance().hqUrl, params, new IRequestCallback() {
            @Override
            public void onSuccess(String response) {
                body[0] = response;
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failure also fills body, so waitFor ends at once and the failure text reaches
                // the JSON parse instead of the wait timing out.
                body[0] = "failed: " + throwable;
            }
        });
        waitFor(() -> body[0] != null);
        HttpHqResponse response = new Gson().fromJson(body[0], HttpHqResponse.class);
        assertEquals("000000", response.getCode());
        HttpHqResponse.Data today = response.getData().get(0);
        assertEquals("02598", today.getSecurityId());
        // Here the tolerance is 500,000,000, which is 4% of 12,500,000,000; long arithmetic keeps
        // the multiplication in range.
        assertNear(12_500_000_000L, today.getPrice());
        assertEquals(12_500_000_000L, today.getPrevClosePrice());
        assertEquals(5, today.getBuyRowByPxs().size());
        // The best bid equals the last price, and the best ask lies above it.
        assertEquals(today.getPrice(), today.getBuyRowByPxs().get(0).getPrice());
        assertTrue(today.getSellRowByPxs().get(0).getPrice() > today.getPrice());
        // The second id has a price of 0.
        assertEquals("not trading today", 0, response.getData().get(1).getPrice());
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 10 seconds, idling the main looper between checks so
        // callbacks posted there run. The test fails once the deadline passes with the condition
        // still false.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
