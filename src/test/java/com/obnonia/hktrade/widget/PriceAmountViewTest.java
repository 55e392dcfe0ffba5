/*
 * Tests the price and amount panel set up the way the order page sets it up. A broker config, an
 * account and market 9 as a condition market go on the app singleton first, then the listeners and
 * the buy/sell page config. Each stock then gets its minimum step, trade type and quote, in that
 * order. The tests cover step buttons that follow the price table and the lot, follow modes,
 * formatted figures and order money, position shortcuts that split the maximum, the GTD date, and
 * a condition trigger that appears only for condition markets.
 */
package com.obnonia.hktrade.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.hktrade.R;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.trade.bean.AccountInfo;
import com.obnonia.hktrade.trade.bean.MarketTagBean;
import com.obnonia.hktrade.trade.bean.OrderFeeBean;
import com.obnonia.hktrade.trade.bean.SubType;
import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格数量面板放在 Activity 中, 宿主按下单页的顺序调用它
 */
@RunWith(RobolectricTestRunner.class)
public class PriceAmountViewTest {
    private Activity activity;
    private PriceAmountView view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        app.qsConfig = "trade_server101.json";
        app.accountInfo = new AccountInfo();
        // Market 9 is what makes the condition row visible after loadHkStock; market 32, which is
        // not listed, hides it.
        app.conditionMarkets.add("9");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PriceAmountView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        view.setActivityInfo(activity, view);
        view.setIsTradeCodeEmptyListener(() -> false);
        view.setEditChangedListener(new PriceAmountView.EditChangedListener() {
            public void onPriceChanged(String price) { events.add("price " + price); }
            public void onAmountChanged(String amount) { events.add("amount " + amount); }
        });
        view.setEditTouchedListener(new PriceAmountView.editTouchListener() {
            public void onPriceTouched(EditText e) { }
            public void onAmountTouched(EditText e) { }
            public void onSubTypeSelected(SubType s) { events.add("condition " + s.name); }
            public void onPriceSelected(String price) { events.add("trigger " + price); }
            public void onConditionEditSelected(EditText e) { }
        });
        view.setBuySellRelateDatas(JsonConfig.getInstance().getBuySellPage(), "nt001");
    }

    /** 港股 (市场 9): 价位按港股价位表, 每手 500 */
    private void loadHkStock(long now, long buy1, long sell1) {
        MarketTagBean.MinStepBean step = new MarketTagBean.MinStepBean();
        step.firstSource = 2;
        MarketTagBean.MinTradeBean lot = new MarketTagBean.MinTradeBean();
        // The lot bean is left empty, yet the minimum amount comes out as the quote's tradeUnit,
        // 500.
        view.setMinStep(step, lot, 9, true);
        view.setQuotationInfoAndTradeType(false, "nt001", "");
        StockInfo info = new StockInfo();
        info.code = "00700";
        info.priceDecimals = 3;
        info.tradeUnit = 500;
        info.nowPrice = now;
        info.buyPrice1 = buy1;
        info.sellPrice1 = sell1;
        view.setStockInfo(info, "nt001");
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        view.findViewById(id).performClick();
    }

    /**
     * Picks, from the latest popup, the first entry whose text starts with item, so labels with
     * extra text after the name still match; the test fails when nothing matches.
     */
    private void choose(String item) {
        ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(item)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Each column row holds a label at child 0 and its value at child 1.
     */
    private static String valueOf(ViewGroup column, int row) {
        return ((TextView) ((ViewGroup) column.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    @Test
    public void stepButtonsMoveThePriceByTheMarketStepAndTheAmountByALot() {
        // Price 9990 with 3 decimals shows as 9.990, and below 10 the step is 0.01.
        loadHkStock(9990, 0, 0);
        assertEquals("9.990", text(R.id.et_price));
        assertEquals("单位:\b0.01", text(R.id.tv_price_unit));
        assertEquals("最少:\b500", text(R.id.tv_amount_unit));

        // From 9.990 one add of 0.01 reaches 10.000, and from 10 upward the step is 0.02, so the
        // next add gives 10.020. The two reductions go 10.020, 10.000, 9.990, using 0.02 and then
        // 0.01.
        click(R.id.iv_price_add);
        assertEquals("10.000", text(R.id.et_price));
        click(R.id.iv_price_add);
        assertEquals("10.020", text(R.id.et_price));
        assertEquals("单位:\b0.02", text(R.id.tv_price_unit));
        click(R.id.iv_price_reduce);
        click(R.id.iv_price_reduce);
        assertEquals("9.990", text(R.id.et_price));

        // The amount steps by the 500 lot from empty: two adds give 1,000 and one reduce gives
        // 500.
        click(R.id.iv_amount_add);
        click(R.id.iv_amount_add);
        assertEquals("1,000", text(R.id.et_amount));
        click(R.id.iv_amount_reduce);
        assertEquals("500", text(R.id.et_amount));

        // Typed text is handled too. The amount is reformatted to 12,000 and reported in that
        // form, the price is reported as typed, and 12.3 keeps the 0.02 unit. Order money is 12.3
        // × 12000 = 147600.
        events.clear();
        ((EditText) view.findViewById(R.id.et_price)).setText("12.3");
        ((EditText) view.findViewById(R.id.et_amount)).setText("12000");
        assertEquals("12,000", text(R.id.et_amount));
        assertEquals("单位:\b0.02", text(R.id.tv_price_unit));
        assertTrue(events.contains("price 12.3"));
        assertTrue(events.contains("amount 12,000"));
        assertEquals(147600f, view.getOrderMoney(), 0.01f);
    }

    @Test
    public void followModesFillThePriceFromTheLastQuote() {
        // Last price 10.000, bid one 9.980, ask one 10.020; each follow mode copies one of these
        // into the price and sets the price title.
        loadHkStock(10000, 9980, 10020);
        click(R.id.iv_follow);
        choose("跟买一");
        assertEquals("买一", text(R.id.tv_price_title));
        assertEquals("9.980", text(R.id.et_price));
        click(R.id.iv_follow);
        choose("跟卖一");
        assertEquals("10.020", text(R.id.et_price));
        click(R.id.iv_follow);
        choose("跟最新");
        assertEquals("最新", text(R.id.tv_price_title));
        assertEquals("10.000", text(R.id.et_price));
    }

    @Test
    public void figuresShowWhatTheHostPassesAndPositionsFillTheAmountFromTheMaximum() {
        loadHkStock(10000, 0, 0);
        TradeBuyInfoBean buyInfo = new TradeBuyInfoBean();
        buyInfo.avaiable = "100000.5";
        buyInfo.StockAmount = "2000";
        TradeBuyInfoBean second = new TradeBuyInfoBean();
        second.moneyType = "4";
        view.setBuyBottomShowItems(buyInfo);
        // Available funds of 100000.5 show as 100,000.50 HKD, and the held amount of 2000 becomes
        // the maximum quantity for nt001 that the position shortcuts split.
        view.updateBuyInfo(buyInfo, second, "nt001");
        ViewGroup left = view.findViewById(R.id.ll_left);
        assertEquals("100,000.50 HKD", valueOf(left, 0));
        assertEquals("2,000", valueOf(left, 1));
        assertEquals(2000, view.getMaxQuantity("nt001"));

        click(R.id.iv_freight);
        // Half of the 2000 maximum gives 1,000, and selectFreightAmount with quarter gives 500
        // without the popup.
        choose("1/2仓");
        assertEquals("1,000", text(R.id.et_amount));
        view.selectFreightAmount("quarter");
        assertEquals("500", text(R.id.et_amount));

        OrderFeeBean fee = new OrderFeeBean();
        fee.tradeFee = "5012.34";
        fee.taxFee = "12.34";
        // Order money for 10.000 × 500 is 5,000.00. The fee row shows the tax fee, and the total
        // line shows tradeFee with the 含费用 suffix.
        view.setOrderMoney("nt001");
        view.updateFeeInfo(fee, "nt001", "00700");
        ViewGroup right = view.findViewById(R.id.ll_right);
        assertEquals("5,000.00 HKD", valueOf(right, 0));
        assertEquals("12.34 HKD", valueOf(right, 1));
        assertEquals("5,012.34 HKD(含费用)", text(R.id.buy_order_money));

        // 千万以上的委托金额也到分
        ((EditText) view.findViewById(R.id.et_price)).setText("12.345");
        ((EditText) view.findViewById(R.id.et_amount)).setText("1000500");
        // 12.345 × 1000500 = 12,351,172.50, still shown to the cent.
        view.setOrderMoney("nt001");
        assertEquals("12,351,172.50 HKD", valueOf(right, 0));
    }

    @Test
    public void gtdDatePickerSetsTheDateTheHostReads() {
        view.setTimeChooseViewstatus(true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_time).getVisibility());
        click(R.id.tv_time_choose);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so month 0 is January. The chosen date shows
        // as year, month and day with two-digit month and day, and getStrategyGTDTime returns the
        // same date as eight digits.
        picker.updateDate(2031, 0, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the positive click finishes before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031年01月09日", text(R.id.tv_time_choose));
        assertEquals("20310109", view.getStrategyGTDTime());

        // Sets both the shown date and the value the host reads, and disables the chooser.
        view.setTimeAndEnable("20310301", false);
        assertEquals("2031年03月01日", text(R.id.tv_time_choose));
        assertEquals("20310301", view.getStrategyGTDTime());
        assertFalse(view.findViewById(R.id.tv_time_choose).isEnabled());
    }

    @Test
    public void conditionTriggerShowsForConditionMarketsOnly() {
        loadHkStock(10000, 0, 0);
        View condition = view.findViewById(R.id.condition_view);
        assertEquals(View.VISIBLE, condition.getVisibility());
        assertEquals("立即传送订单", text(R.id.tv_cf));
        // Before a condition is chosen the row reads 立即传送订单; choosing one shows the trigger price
        // row and reports the chosen condition.
        click(R.id.rl_cf);
        choose("当现价高于或等于");
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_price).getVisibility());
        ((EditText) view.findViewById(R.id.et_amount_price)).setText("10.5");
        // 10.5 plus one step gives 10.520, because above 10 the step is 0.02. The result is
        // formatted with 3 decimals and reported as the trigger price.
        click(R.id.iv_amount_adds);
        assertEquals("10.520", view.getBuySellConditionsEditPrice());
        assertTrue(events.contains("condition 当现价高于或等于"));
        assertTrue(events.contains("trigger 10.520"));

        // Switching to market 32, which is not in conditionMarkets, hides the whole condition
        // view.
        view.setMinStep(new MarketTagBean.MinStepBean(), new MarketTagBean.MinTradeBean(), 32, true);
        assertEquals(View.GONE, condition.getVisibility());
    }
}
