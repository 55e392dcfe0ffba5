/*
 * Exercises the order-page widgets inside the real order layout, calling them in the order the
 * page does and logging listener callbacks into one events list. The quote books turn scaled long
 * prices into text and report a tapped price, and the keypads type into an EditText. The trend
 * view plots prices around the previous close, and the top view picks an order type for the side.
 * The holdings popup merges live quotes into position rows, and the strategy views report choices
 * and check, enable or disable the validity options.
 */
package com.obnonia.hktrade.widget;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.hktrade.R;
import com.google.gson.Gson;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.hktrade.common.utils.DecodeHoldStockUtil;
import com.obnonia.hktrade.common.utils.KeyboardPriceUtil;
import com.obnonia.hktrade.common.utils.TradePositionUtil;
import com.obnonia.hktrade.common.widget.StickyNavLayout;
import com.obnonia.hktrade.common.widget.StockTrendLayout;
import com.obnonia.hktrade.trade.bean.HttpHqResponse;
import com.obnonia.hktrade.trade.bean.SubType;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;
import com.obnonia.hktrade.widget.autotv.BuySellFiveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 下单页的控件, 放在下单页的布局 ql_activity_trade_buy_sell 中, 宿主按下单页的方式调用
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OrderWidgetsTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Set on the app singleton before any widget is inflated, so widgets that read the broker
        // config find it in place.
        QLHKMobileApp.getInstance().qsConfig = "trade_server101.json";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.ql_activity_trade_buy_sell);
    }

    /**
     * Android matches the text as a case-insensitive substring; this returns the full text of the
     * first match, or null, so comparing the result with content checks that the first match shows
     * exactly that text.
     */
    private String text(View parent, String content) {
        ArrayList<View> found = new ArrayList<>();
        parent.findViewsWithText(found, content, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : ((TextView) found.get(0)).getText().toString();
    }

    @Test
    public void booksShowThePricesAndReportTheTappedOne() {
        // Child 0 shows ask level ten and child 10 shows bid level one; within a row, child 1 is
        // the price and child 2 the volume.
        BuySellTenView ten = activity.findViewById(R.id.buy_sell_ten_view);
        ten.setTenViewItemClickListener(events::add);
        StockInfo hk = new StockInfo();
        hk.priceDecimals = 3;
        // With priceDecimals 3, 380200 reads as 380.200, and volume 25000 is shown in units of ten
        // thousand as 2.50万.
        hk.bidPrices[0] = 380200;
        hk.bidVolumes[0] = 25000;
        hk.askPrices[9] = 382000;
        hk.askVolumes[9] = 900;
        ten.setData(hk);
        ViewGroup buy1 = (ViewGroup) ten.getChildAt(10);
        assertEquals("380.200", ((TextView) buy1.getChildAt(1)).getText());
        assertEquals("2.50万", ((TextView) buy1.getChildAt(2)).getText());
        assertEquals("382.000", ((TextView) ((ViewGroup) ten.getChildAt(0)).getChildAt(1)).getText());
        // A level with zero price shows "--", and clicking such a row reports nothing, since only
        // two prices end up in events.
        assertEquals("--", ((TextView) ((ViewGroup) ten.getChildAt(1)).getChildAt(1)).getText());
        buy1.performClick();
        ten.getChildAt(1).performClick();

        // 暗盘五档: 价格放大 10^9, 只有五档
        BuySellFiveView five = activity.findViewById(R.id.buy_sell_five_view);
        five.setFiveViewItemClickListener(events::add);
        StockInfo anPan = new StockInfo();
        anPan.priceDecimals = 9;
        // These prices carry 9 decimals yet are shown with 3, so 3450000000 becomes 3.450; child 4
        // holds ask level one and reports that price when clicked.
        anPan.askPrices = new long[]{3450000000L, 0, 0, 0, 0};
        anPan.askVolumes = new long[]{2000, 0, 0, 0, 0};
        five.setData(anPan);
        assertEquals(10, five.getChildCount());
        five.getChildAt(4).performClick();
        assertEquals(Arrays.asList("380.200", "3.450"), events);
        // clear resets every row back to "--".
        five.clear();
        assertEquals("--", ((TextView) ((ViewGroup) five.getChildAt(4)).getChildAt(1)).getText());
        AnPanPlateView plate = activity.findViewById(R.id.anpan_plate_view);
        // The change is (3.450 − 3.000) / 3.000 = +15.00%, shown with a sign and two decimals.
        plate.setData(new Gson().fromJson("{price:3450000000,prevClosePrice:3000000000}", HttpHqResponse.Data.class));
        assertEquals("3.450", text(plate, "3.450"));
        assertEquals("+15.00%", text(plate, "+15.00%"));
    }

    @Test
    public void keyboardsTypeIntoTheirEditText() {
        EditText price = new EditText(activity);
        ((ViewGroup) activity.findViewById(R.id.ll_main_trade)).addView(price);
        // Type 1 makes a price pad. The keys dot, 2, dot, 5, 0, delete give 0.25: the leading dot
        // becomes "0.", the second dot is dropped and delete removes the trailing 0. Confirm then
        // fires the confirm listener.
        KeyboardPriceUtil pricePad = new KeyboardPriceUtil(activity, price, 1, activity, "nt001");
        pricePad.init();
        pricePad.show();
        pricePad.setOnConfirmClickListener(() -> events.add("confirm"));
        // The pad lives in a PopupWindow, so its keys are found through the latest popup shown on
        // the application.
        View pad = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int id : new int[]{R.id.key_dot, R.id.key_2, R.id.key_dot, R.id.key_5, R.id.key_0, R.id.key_delete, R.id.key_confirm}) {
            pad.findViewById(id).performClick();
        }
        assertEquals("0.25", price.getText().toString());

        // Type 2 makes an amount pad on the same EditText, and showing it hides the price pad.
        // Clear empties the field, 00 types two zeros and dot is ignored. Half is passed to the
        // amount listener as "half" and leaves the text unchanged.
        KeyboardPriceUtil amountPad = new KeyboardPriceUtil(activity, price, 2, activity, "nt001");
        amountPad.init();
        amountPad.setOnAmountClickListener(events::add);
        amountPad.show();
        assertTrue(amountPad.isShowing() && !pricePad.isShowing());
        pad = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        pad.findViewById(R.id.key_clear).performClick();
        pad.findViewById(R.id.key_00).performClick();
        pad.findViewById(R.id.key_dot).performClick();
        pad.findViewById(R.id.key_half).performClick();
        assertEquals("00", price.getText().toString());
        assertEquals(Arrays.asList("confirm", "half"), events);
    }

    @Test
    public void trendDrawsThePricesAroundThePreviousClose() {
        StickyNavLayout sticky = activity.findViewById(R.id.stickynavlayout);
        sticky.setOnStickStateChangeListener(new StickyNavLayout.onStickStateChangeListener() {
            public void isStick(boolean isTopHidden) { events.add("stick " + isTopHidden); }
            public void scrollPercent(float percent) { }
        });
        sticky.expandHeader();
        StockTrendLayout trend = activity.findViewById(R.id.trade_trend);
        TrendData data = new TrendData();
        data.priceDecimals = 3;
        // With 3 decimals the previous close is 100.000, and the largest deviation is 102.000,
        // which is 2.000 above it.
        data.preClose = 100000;
        data.prices = new long[]{100000, 102000, 99000, 101000};
        trend.showLoading();
        trend.setTrendData(data);
        // At 400 by 200 the previous close sits at y 100, the vertical middle, and the largest
        // deviation reaches y 0. The four points spread so that the last one sits at x 400, the
        // right edge.
        trend.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        trend.layout(0, 0, 400, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        trend.draw(canvas);
        // LEGACY graphics mode lets the shadow path report the points added to it; the first drawn
        // path holds one point per price.
        List<ShadowPath.Point> points = ((ShadowLegacyPath) shadowOf(shadowOf(canvas).getDrawnPath(0))).getPoints();
        assertEquals(4, points.size());
        assertEquals(100f, points.get(0).getY(), 0.01f);   // 昨收在中线
        assertEquals(0f, points.get(1).getY(), 0.01f);     // 最大偏离在顶
        assertEquals(400f, points.get(3).getX(), 0.01f);
        // Expanding the header first reports not stuck; sticking to the nav then hides the top
        // view and reports stuck, which gives the two stick events in order.
        sticky.setStickNavAndScrollToNav();
        assertEquals(View.GONE, activity.findViewById(R.id.id_topview).getVisibility());
        assertEquals(Arrays.asList("stick false", "stick true"), events);
    }

    @Test
    public void topViewOffersTheSidesQuotationTypesAndKeepsAChangedOrdersType() {
        BuySellTopView top = activity.findViewById(R.id.stock_code_name);
        List<SubType> chosen = new ArrayList<>();
        top.setQuotationSwitchListener(new BuySellTopView.QuotationSwitchListener() {
            public void onQuotationSwitch(SubType quoType) { chosen.add(quoType); }
            public void onStopRefresh() { events.add("stop"); }
        });
        // Marked buySell 1; with order type nt002 the view skips this type and selects the next
        // one, 增强限价盘.
        SubType buyOnly = new SubType("竞价限价盘", 2);
        buyOnly.buySell = 1;
        List<SubType> types = Arrays.asList(buyOnly, new SubType("增强限价盘", 3), new SubType("竞价盘", 1));
        top.setQuotationinfo(types, 9, "nt002");
        assertEquals("增强限价盘", top.getCurQuoType().name);
        // Changing an existing order whose type id is 1 selects 竞价盘, and the later
        // setQuotationinfo keeps that choice. Every selection is reported, which gives three
        // switch events.
        top.setchangeOrderQuoType(9, "1");
        assertEquals("竞价盘", top.getCurQuoType().name);
        top.setQuotationinfo(types, 9, "nt002");
        assertEquals(Arrays.asList(types.get(1), types.get(2), types.get(2)), chosen);
        assertEquals("国元证券", top.getQsName());
        // release reports onStopRefresh once.
        top.release();
        assertEquals(Collections.singletonList("stop"), events);
    }

    @Test
    public void holdingsPopupListsHoldingsWithQuotesAndPicksOne() {
        // The row is built from the holdstock_protocol table config. Its fields are keyed by the
        // HKTradeNetProcess field ids and then spread into columns by fillColumns.
        TableProtocolConfigBean config = JsonConfig.getInstance().getTableProtocolMap().get("holdstock_protocol");
        TradeListContentModel row = new TradeListContentModel(config, 1);
        String[][] fields = {{"" + F_STOCK_CODE, "00700"}, {"" + F_STOCK_NAME, "腾讯控股"}, {"" + F_EXCHANGE, "9"},
                {"" + F_PRICE, "380"}, {"" + F_HOLD_AMOUNT, "500"}, {"" + F_COST_PRICE, "350.00"}};
        for (String[] f : fields) {
            row.getFieldAllDataMap().put(Integer.valueOf(f[0]), f[1]);
        }
        DecodeHoldStockUtil.fillColumns(row, config);
        StockInfo quote = new StockInfo();
        quote.code = "00700";
        quote.market = 3;
        quote.priceDecimals = 3;
        quote.nowPrice = 390000;
        // The quote of 390.000 for 500 shares against a cost of 350.00 fills content entry 1.
        // Market value is 390 × 500 = 195000.00 and profit is (390 − 350) × 500 = 20000.00.
        TradePositionUtil.mergeHqData(Collections.singletonList(quote), Collections.singletonList(row), null, null);
        assertEquals(Arrays.asList("195000.00", "20000.00"), row.getAllContent().get(1).stockItems);

        HoldStockPopWindow window = new HoldStockPopWindow(activity, config, "holdstock_protocol");
        window.setOnHoldStockItemClickListener(bean -> events.add(bean.zqdm + " " + bean.zqmc + " " + bean.tradeMarket + "/" + bean.market));
        window.setData(Collections.singletonList(row));
        // Holdings are counted per exchange: the row's exchange 9 counts one, and exchange 32 has
        // none.
        assertEquals(1, window.getHoldCount(9));
        assertEquals(0, window.getHoldCount(32));
        window.showAsDropDownOf(activity.findViewById(R.id.tv_zq_title));
        ListView list = window.getContentView().findViewById(R.id.lv_hold);
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        assertEquals("390.000", text(list, "390.000"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The pick reports code, name and exchange/market, where 9 is the row's exchange and 3 the
        // quote's market, and then closes the popup.
        assertEquals(Collections.singletonList("00700 腾讯控股 9/3"), events);
        assertTrue(!window.isShowing());
    }

    @Test
    public void strategyViewsReportTheChoiceAndAChangedOrderKeepsItsType() {
        StrategyView strategies = activity.findViewById(R.id.strategy_view);
        // setStrategyInfo already reports the first strategy, id 2, without any click.
        strategies.setStrategyListener(strategy -> events.add("strategy " + strategy.id));
        strategies.setStrategyInfo(Arrays.asList(new SubType("止损单", 2), new SubType("止盈单", 3)));
        StrategyTypeView types = activity.findViewById(R.id.strategy_type_view);
        types.setStrategyTypeListener(type -> events.add("type " + type));
        ViewGroup group = (ViewGroup) types.getChildAt(1);
        // Clicking the GTD button reports 2. The two set_GTC_GTD_Gray_enable calls then change the
        // checks and enabled states without reporting anything. With (true, false, false), GTC is
        // checked and DAY is disabled; with (false, false, true), DAY is checked and GTD is
        // enabled again.
        group.getChildAt(StrategyTypeView.TYPE_GTD).performClick();
        types.set_GTC_GTD_Gray_enable(true, false, false);
        assertTrue(((android.widget.RadioButton) group.getChildAt(StrategyTypeView.TYPE_GTC)).isChecked());
        assertTrue(!group.getChildAt(StrategyTypeView.TYPE_DAY).isEnabled());
        types.set_GTC_GTD_Gray_enable(false, false, true);
        assertTrue(((android.widget.RadioButton) group.getChildAt(StrategyTypeView.TYPE_DAY)).isChecked());
        assertTrue(group.getChildAt(StrategyTypeView.TYPE_GTD).isEnabled());
        assertEquals(Arrays.asList("strategy 2", "type 2"), events);
    }
}
