/*
 * Exercises the order screen the way the app starts it, by an intent carrying market and
 * trade-type extras, after logging in either directly or through the login page. The tests cover
 * buying, selling from holdings, splitting large orders into batches, logging in again after a
 * dropped order, changing an existing order, the grey-market mode and click quotes. Stocks are
 * chosen by building the search screen from its captured intent and feeding its result back. Funds
 * are checked as available HKD before and after, read through Trade2502Presenter, so frozen
 * amounts prove the orders reached the server.
 */
package com.obnonia.hktrade.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.common.utils.DigitFormatUtil;
import com.obnonia.hktrade.common.utils.HqPermUtils;
import com.obnonia.hktrade.trade.bean.OrderResultBean;
import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.login.activity.HKTradeLoginActivity;
import com.obnonia.hktrade.trade.presenter.Trade2502Presenter;
import com.obnonia.hktrade.trade.presenter.TradeEntrustPresenter;
import com.obnonia.hktrade.trade.presenter.TradeTestBase;
import com.obnonia.hktrade.trade.view.ITradeEntrustView;
import com.obnonia.hktrade.widget.CommonDialog;
import com.obnonia.hktrade.widget.OrderConfirDialog;
import com.obnonia.hktrade.widget.TradeHintDialog;
import com.obnonia.hktrade.widget.TradePwdClearDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.TradeStandIn;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/** The order screen started by intent as the app starts it, logged in against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TradeBuySellActivityTest extends TradeTestBase {
    /**
     * Controller and activity of the order screen opened by open. Both stay null in a test that
     * never opens the screen.
     */
    private ActivityController<TradeBuySellActivity> controller;
    private TradeBuySellActivity a;

    @Before
    public void quotePermissionsOfTheStart() throws Exception {
        waitForQuotePermissionsOfTheStart();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Idling after destroy runs whatever the screen left posted, so it does not leak into the
        // next test.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(int market, String type, Intent intent) {
        // 未经登录页登录时, 下单页读券商 101 的配置
        if (app.qsConfig == null) {
            app.qsConfig = "trade_server101.json";
        }
        // marketid and tradeType choose the market and the buy or sell mode. setup() then takes
        // the screen through resume.
        intent.putExtra("marketid", market).putExtra("tradeType", type);
        controller = Robolectric.buildActivity(TradeBuySellActivity.class, intent).setup();
        a = controller.get();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Every click and text change is followed by idling the main looper, so work posted by
        // listeners runs before the next check.
        idle();
    }

    private void type(int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
        idle();
    }

    /** Whether some shown text of the screen equals the value. */
    private static boolean shows(View view, String value) {
        if (view instanceof TextView && value.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The loop condition tests instanceof on every pass, so a leaf view ends the loop without
        // being cast. The search goes depth first and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), value)) {
                return true;
            }
        }
        return false;
    }

    /** Picks the stock on the search page that the code row opens, and waits for its quote. */
    private void search(String code) throws Exception {
        // Waits for a non-empty quote price, so callers can read the quote straight away.
        pick(code);
        waitFor(() -> text(R.id.macd_price).length() > 0);
    }

    private void pick(String code) throws Exception {
        click(R.id.ll_code);
        Intent started = shadowOf(a).getNextStartedActivity();
        // The search screen is built from the intent that the code row started, since Robolectric
        // does not launch it. Its result is handed back to the order screen through receiveResult.
        TradeSearchActivity search = Robolectric.buildActivity(TradeSearchActivity.class, started).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText(code);
        ListView list = search.findViewById(R.id.lv_search);
        // Exactly one result is required, so the query must match a single stock.
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static boolean near(String price, double value) {
        // Allows 4% either side of value: near(p, 380) holds for 364.8 < p < 395.2. When value is
        // 0 the bound is zero, and the strict comparison never holds.
        return Math.abs(Double.parseDouble(DigitFormatUtil.getNumber(price)) - value) < value * 0.04;
    }

    private static Dialog dialog(Class<? extends Dialog> type) throws Exception {
        // Both the type and isShowing are checked, so an already dismissed dialog of the same type
        // does not count.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the next hint dialog, which is then closed. */
    private static String hint() throws Exception {
        Dialog hint = dialog(TradeHintDialog.class);
        String msg = ((TextView) hint.findViewById(R.id.tv_dialog_msg)).getText().toString();
        // Dismissing the dialog makes the next hint() wait for a newly shown dialog instead of
        // returning this one again.
        hint.dismiss();
        return msg;
    }

    /** Submits and confirms the order in the confirm dialog; returns that dialog. */
    private Dialog submitAndConfirm() throws Exception {
        click(R.id.btn_sub_mr);
        Dialog confirm = dialog(OrderConfirDialog.class);
        confirm.findViewById(R.id.btn_toast_ok).performClick();
        idle();
        return confirm;
    }

    /** Logs 80001234 in on the login page with the broker's config, as the user does (broker code as the app's). */
    private void loginOnThePage(int broker) throws Exception {
        // brokerId is set before the page starts, and the page is given trade_server<broker>.json.
        // The page finishing marks a successful login.
        app.brokerId = broker;
        HKTradeLoginActivity page = Robolectric.buildActivity(HKTradeLoginActivity.class, new Intent()
                .putExtra("tradefile", "trade_server" + broker + ".json").putExtra("cfgfile", "")).setup().get();
        ((TextView) page.findViewById(R.id.et_user)).setText("80001234");
        ((TextView) page.findViewById(R.id.et_login_pwd)).setText("123456");
        page.findViewById(R.id.btn_login_trade).performClick();
        waitFor(page::isFinishing);
    }

    private String hkdAvailable() throws Exception {
        TradeBuyInfoBean[] info = new TradeBuyInfoBean[1];
        // The callback stores the reply in a one-element array so the lambda can write to it. The
        // presenter is registered for the request and unregistered once the reply has arrived.
        Trade2502Presenter presenter = new Trade2502Presenter(results -> info[0] = results);
        presenter.register();
        presenter.requestBuyInfo(4);
        waitFor(() -> info[0] != null);
        presenter.unregister();
        return info[0].avaiable;
    }

    @Test
    public void buysAnHkStockPickedOnTheSearchPage() throws Exception {
        login("80001234", "123456");
        open(9, "nt001", new Intent());
        assertEquals("港股买入", text(R.id.tv_title));
        search("00700");
        assertEquals("腾讯控股", text(R.id.tv_code_name));
        // 启动后第一个下单页即显示行情价 (三位小数, 随时间在 380 上下走), 不是交易查询的 380.00
        waitFor(() -> text(R.id.macd_price).matches("[0-9]+\\.[0-9]{3}[↑↓]?"));
        assertTrue(near(text(R.id.macd_price), 380));
        assertTrue(text(R.id.tv_zdf), text(R.id.tv_zdf).matches("\\([+-]?[0-9.]+\b\b[+-]?[0-9.]+%\\)"));
        // Child 10 of the ten-level view is the bid-1 row. Its label reads 买1 and its price
        // follows the quote.
        ViewGroup bid1 = (ViewGroup) ((ViewGroup) a.findViewById(R.id.buy_sell_ten_view)).getChildAt(10);
        assertEquals("买1", ((TextView) bid1.getChildAt(0)).getText().toString());
        assertTrue(near(((TextView) bid1.getChildAt(1)).getText().toString(), 380));
        // 分时到后可展开
        waitFor(() -> a.findViewById(R.id.iv_hq).getVisibility() == View.VISIBLE);
        click(R.id.iv_hq);
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_topview).getVisibility());
        String before = hkdAvailable();
        // The funds line shows the queried amount with thousands separators, followed by HKD.
        waitFor(() -> shows(a.findViewById(R.id.price_amount_view), DigitFormatUtil.formatThousands(before, true) + " HKD"));

        // 点最新价带入委托价
        click(R.id.ll_price_zdf);
        // Tapping the latest price copies it into the price field. That exact value is then used
        // to compute the expected funds.
        BigDecimal price = new BigDecimal(text(R.id.et_price));
        type(R.id.et_amount, "100");
        submitAndConfirm();
        String msg = hint();
        assertTrue(msg, msg.startsWith("委托成功,合约编号："));
        // A 100-share buy freezes 100 × price, so at a price of 380.000 the available funds fall
        // by 38000.
        assertEquals(Double.parseDouble(before) - 100 * price.doubleValue(), Double.parseDouble(hkdAvailable()), 0.001);
    }

    @Test
    public void afterTheConnectionDropsTheAppLogsInAgainAndTakesTheNextOrder() throws Exception {
        loginOnThePage(101);
        // Remembers the session index before the drop, so the test can show that a new login
        // happened.
        String session = app.tradeLoginInfo.loginIndex;
        open(9, "nt001", new Intent());
        search("00700");
        click(R.id.ll_price_zdf);
        type(R.id.et_amount, "100");
        // 委托发出后交易服务器断开, 结果未返回: App 自行重新登录, 下单页提示去今日订单查看
        TradeStandIn.dropAtNextOrder = true;
        submitAndConfirm();
        assertEquals("由于网络原因您的委托结果未能成功返回，请到今日订单查看当前委托结果。", hint());
        // After the drop the app is logged in again under a different session index, and the next
        // order on the same screen succeeds.
        assertTrue(app.tradeLoggedIn && !session.equals(app.tradeLoginInfo.loginIndex));
        submitAndConfirm();
        String msg = hint();
        assertTrue(msg, msg.startsWith("委托成功,合约编号："));
    }

    @Test
    public void sellAboveTheHoldingPickedFromTheHoldingsIsRefusedByTheServer() throws Exception {
        login("80005678", "654321");
        open(9, "nt002", new Intent());
        assertEquals("卖    出", text(R.id.btn_sub_mr));
        // Holdings load asynchronously, so every poll clicks the holding icon again until a popup
        // window appears.
        waitFor(() -> {
            click(R.id.iv_hold);
            return shadowOf(a.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow holdings = shadowOf(a.getApplication()).getLatestPopupWindow();
        ((ListView) holdings.getContentView().findViewById(R.id.lv_hold)).performItemClick(null, 0, 0);
        waitFor(() -> text(R.id.macd_price).length() > 0);
        assertEquals("00005 汇丰控股", text(R.id.tv_code) + " " + text(R.id.tv_code_name));
        // The 1200-share sell passes confirmation and the password dialog and is then refused by
        // the server with the insufficient-sellable hint.
        type(R.id.et_amount, "1200");
        submitAndConfirm();
        Dialog pwd = dialog(TradePwdClearDialog.class);
        ((TextView) pwd.findViewById(R.id.et_trade_pwd)).setText("666666");
        pwd.findViewById(R.id.btn_dialog_positive).performClick();
        String refusal = hint();
        assertTrue(refusal, refusal.startsWith("可卖数量不足，可卖"));
    }

    @Test
    public void anOrderOver3000LotsGoesOutInBatchesOf3000() throws Exception {
        login("80001234", "123456");
        open(9, "nt001", new Intent());
        search("00700");
        String before = hkdAvailable();
        // A price of 0.01 is far from the quote, so a far-price warning appears first and must be
        // accepted before the confirm dialog shows.
        type(R.id.et_price, "0.01");
        type(R.id.et_amount, "650000");
        click(R.id.btn_sub_mr);
        Dialog far = dialog(TradeHintDialog.class);
        assertTrue(((TextView) far.findViewById(R.id.tv_dialog_msg)).getText().toString().startsWith("您输入的价格超过24个价位"));
        far.findViewById(R.id.btn_dialog_positive).performClick();
        Dialog confirm = dialog(OrderConfirDialog.class);
        // 650000 shares split at 300000 per order give 300000 + 300000 + 50000, which is three
        // orders.
        assertEquals("该订单将分成3 笔委托，前2笔每笔300000股，最后一笔50000股",
                ((TextView) confirm.findViewById(R.id.tvSeparateTip)).getText().toString());
        confirm.findViewById(R.id.btn_toast_ok).performClick();
        // The three orders together freeze 650000 × 0.01 = 6500 HKD, which the next line checks.
        assertEquals("您的订单已分批提交,其中成功:3笔,失败:0笔,请到委托明细菜单查看详情", hint());
        // 三笔共 650000 股 x 0.01 的资金冻结在交易服务器
        assertEquals(Double.parseDouble(before) - 6500, Double.parseDouble(hkdAvailable()), 0.001);
    }

    @Test
    public void anOrderOver300000LotsSends100FullBatchesAsConfirmed() throws Exception {
        login("80001234", "123456");
        open(9, "nt001", new Intent());
        search("00700");
        String before = hkdAvailable();
        type(R.id.et_price, "0.001");
        // 30000100 shares would need 101 orders of 300000. The confirm text shows that only the
        // first 100 are sent, for 30000000 shares in total.
        type(R.id.et_amount, "30000100");
        click(R.id.btn_sub_mr);
        dialog(TradeHintDialog.class).findViewById(R.id.btn_dialog_positive).performClick();
        Dialog confirm = dialog(OrderConfirDialog.class);
        assertEquals("该订单总笔数超过系统限制，将发送前100笔委托，每笔300000股，总委托数量30000000股",
                ((TextView) confirm.findViewById(R.id.tvSeparateTip)).getText().toString());
        confirm.findViewById(R.id.btn_toast_ok).performClick();
        // 每笔间隔一秒
        Thread.sleep(99000);
        assertEquals("您的订单已分批提交,其中成功:100笔,失败:0笔,请到委托明细菜单查看详情", hint());
        // The frozen amount is 100 × 300000 × 0.001 = 30000 HKD.
        assertEquals(Double.parseDouble(before) - 30000, Double.parseDouble(hkdAvailable()), 0.001);
    }

    @Test
    public void changesAnOrderAtTheServer() throws Exception {
        login("80005678", "654321");
        app.tradeLoginInfo.tradePwd = "666666";
        TradeOrderBean order = new TradeOrderBean();
        order.exchangeNum = 9;
        order.stockCode = "00005";
        order.stockName = "汇丰控股";
        order.entrustAmount = "400";
        order.entrustPrice = "64.00";
        order.moneyType = "4";
        order.orderType = "3";
        order.bsType = 1;
        String before = hkdAvailable();
        OrderResultBean[] placed = new OrderResultBean[1];
        // The order is first placed directly through TradeEntrustPresenter, outside the screen.
        // Its entrust number is then copied into the bean, so the screen changes that exact order.
        TradeEntrustPresenter entrust = new TradeEntrustPresenter(new ITradeEntrustView() {
            public void onOrderResult(OrderResultBean result) { placed[0] = result; }
            public void onEntrustError(String msg) { }
        });
        entrust.register();
        entrust.submitEntrust(order, "nt001", false);
        waitFor(() -> placed[0] != null);
        entrust.unregister();
        order.entrustNo = placed[0].enrustNo;

        // wherefrom 1 together with a tradeOrder opens the screen in change mode, prefilled with
        // the order's price and amount.
        open(9, "nt001", new Intent().putExtra("wherefrom", 1).putExtra("tradeOrder", order));
        assertEquals("港股买入改单", text(R.id.tv_title));
        assertEquals("64.00 400", text(R.id.et_price) + " " + text(R.id.et_amount));
        // 改成最新价
        waitFor(() -> text(R.id.macd_price).length() > 0);
        click(R.id.ll_price_zdf);
        BigDecimal price = new BigDecimal(text(R.id.et_price));
        submitAndConfirm();
        Dialog pwd = dialog(TradePwdClearDialog.class);
        ((TextView) pwd.findViewById(R.id.et_trade_pwd)).setText("666666");
        pwd.findViewById(R.id.btn_dialog_positive).performClick();
        // The change replaces the original freeze rather than adding to it. Funds are compared
        // with the amount before the order was placed, less 400 × the new price.
        assertEquals("改单成功", hint());
        // 改过的委托按新价冻结资金
        assertEquals(Double.parseDouble(before) - 400 * price.doubleValue(), Double.parseDouble(hkdAvailable()), 0.001);
    }

    @Test
    public void anAShareOrderToChangeShowsTheTradeQuoteWithoutQuotePermission() throws Exception {
        login("80001234", "123456");
        TradeOrderBean order = new TradeOrderBean();
        order.exchangeNum = 12;
        order.stockCode = "600519";
        order.stockName = "贵州茅台";
        order.entrustAmount = "100";
        order.entrustPrice = "1680.00";
        // HqPermUtils.perms is static, so it is copied, cleared for this test and refilled in
        // finally, even when an assertion fails.
        Set<String> perms = new HashSet<>(HqPermUtils.perms);
        HqPermUtils.perms.clear();
        try {
            open(12, "nt001", new Intent().putExtra("wherefrom", 1).putExtra("tradeOrder", order));
            waitFor(() -> text(R.id.macd_price).length() > 0);
            // The shown price is near 1688 rather than the order's 1680.00, so it comes from a
            // quote and not from the order itself.
            assertTrue(text(R.id.macd_price), near(text(R.id.macd_price), 1688));
        } finally {
            HqPermUtils.perms.addAll(perms);
        }
    }

    @Test
    public void anPanModeShowsTheGreyMarketFeed() throws Exception {
        login("80001234", "123456");
        // nt011 with a stockCode extra opens grey-market mode for that stock, which hides the
        // ten-level view and shows the five-level one.
        open(9, "nt011", new Intent().putExtra("stockCode", "02598"));
        assertEquals("暗盘买入", text(R.id.tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.buy_sell_ten_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.buy_sell_five_view).getVisibility());
        // 暗盘价、五档来自 HTTP 行情 (价格 x 10^9), 委托价取暗盘价
        View plate = a.findViewById(R.id.anpan_plate_view);
        waitFor(() -> shows(plate, "12.500") && text(R.id.et_price).length() > 0);
        ViewGroup price = (ViewGroup) ((ViewGroup) plate).getChildAt(0);
        assertEquals("暗盘价", ((TextView) price.getChildAt(0)).getText().toString());
        assertTrue(near(((TextView) price.getChildAt(1)).getText().toString(), 12.5));
        assertTrue(near(text(R.id.macd_price), 12.5) && near(text(R.id.et_price), 12.5));
        assertTrue(shows(a.findViewById(R.id.buy_sell_five_view), "买1"));
        // 暗盘搜索另选一只: 盘口换成它的 (明日暗盘, 暗盘价为 0)
        pick("02616");
        waitFor(() -> shows(plate, "8.800"));
        // For a stock whose grey-market price is 0 the plate shows --, and none of the previous
        // stock's price remains.
        assertTrue(shows(plate, "--") && !shows(plate, "12.500"));
        // 今日暗盘尚未成交 (行情价为 0): 价格取暗盘资料的招股价
        pick("02619");
        waitFor(() -> text(R.id.macd_price).startsWith("6.50"));
        assertTrue(text(R.id.et_price), near(text(R.id.et_price), 6.5));
    }

    @Test
    public void emptyOrOddLotInputIsStoppedBeforeSending() throws Exception {
        login("80001234", "123456");
        open(9, "nt001", new Intent());
        search("00700");
        // 150 shares with an empty price are stopped before any confirm dialog. Once the price is
        // filled, the lot check rejects 150 because it is not a multiple of 100.
        type(R.id.et_amount, "150");
        type(R.id.et_price, "");
        click(R.id.btn_sub_mr);
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof OrderConfirDialog));
        click(R.id.ll_price_zdf);
        click(R.id.btn_sub_mr);
        assertEquals("数量必须为100的整数倍,请重新输入！", hint());
    }

    @Test
    public void clickQuoteBuysClicksThenQuotesWithTheRemainingCount() throws Exception {
        // 券商 103 在没有美股行情权限时提供点击报价; 经登录页以其配置登录
        loginOnThePage(103);
        // Both static permission fields are saved and perms is narrowed to hk alone, the case the
        // comment above describes. Everything is restored in finally.
        Set<String> perms = new HashSet<>(HqPermUtils.perms);
        boolean valid = HqPermUtils.permValid;
        HqPermUtils.perms.clear();
        HqPermUtils.perms.add("hk");
        HqPermUtils.permValid = true;
        try {
            clickQuote();
        } finally {
            HqPermUtils.perms.clear();
            HqPermUtils.perms.addAll(perms);
            HqPermUtils.permValid = valid;
        }
    }

    private void clickQuote() throws Exception {
        open(32, "nt001", new Intent());
        // The account starts with 0 clicks, so the button offers to apply for clicks instead of
        // quoting.
        waitFor(() -> text(R.id.tv_surplus_num).equals("剩余点击次数:0次"));
        assertEquals("点击申请", text(R.id.btn_baojia));
        click(R.id.btn_baojia);
        Dialog choose = dialog(CommonDialog.class);
        ((ListView) choose.findViewById(R.id.listview)).setItemChecked(0, true);
        choose.findViewById(R.id.btn_dialog_positive).performClick();
        Dialog confirm = dialog(CommonDialog.class);
        assertEquals("您选择需要申请的点击数量为:300点,是否立即申请?", ((TextView) confirm.findViewById(R.id.tv_dialog_msg)).getText().toString());
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
        waitFor(() -> text(R.id.tv_surplus_num).equals("剩余点击次数:300次"));
        assertEquals("点击报价", text(R.id.btn_baojia));

        search("AAPL");
        // The price is cleared first, so filling it proves the click quote set it. Each quote uses
        // one click, taking the count from 300 to 299.
        type(R.id.et_price, "");
        click(R.id.btn_baojia);
        waitFor(() -> text(R.id.tv_surplus_num).equals("剩余点击次数:299次"));
        assertTrue(text(R.id.et_price), near(text(R.id.et_price), 189.3));
        // 美股报价的十档按四位小数
        ViewGroup bid1 = (ViewGroup) ((ViewGroup) a.findViewById(R.id.buy_sell_ten_view)).getChildAt(10);
        assertTrue(near(((TextView) bid1.getChildAt(1)).getText().toString(), 189.3));
    }
}
