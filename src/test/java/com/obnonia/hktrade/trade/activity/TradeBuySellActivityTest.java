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
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;
import com.obnonia.hktrade.trade.presenter.Trade2502Presenter;
import com.obnonia.hktrade.trade.presenter.TradeTestBase;
import com.obnonia.hktrade.widget.OrderConfirDialog;
import com.obnonia.hktrade.widget.TradeHintDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The order screen started by intent as the app starts it, logged in against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TradeBuySellActivityTest extends TradeTestBase {
    private ActivityController<TradeBuySellActivity> controller;
    private TradeBuySellActivity a;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(int market, String type, Intent intent) {
        app.qsConfig = "trade_server101.json";
        intent.putExtra("marketid", market).putExtra("tradeType", type);
        controller = Robolectric.buildActivity(TradeBuySellActivity.class, intent).setup();
        a = controller.get();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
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
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), value)) {
                return true;
            }
        }
        return false;
    }

    /** Picks the stock on the search page that the code row opens, and waits for its quote. */
    private void search(String code) throws Exception {
        click(R.id.ll_code);
        Intent started = shadowOf(a).getNextStartedActivity();
        TradeSearchActivity search = Robolectric.buildActivity(TradeSearchActivity.class, started).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText(code);
        ListView list = search.findViewById(R.id.lv_search);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(() -> text(R.id.macd_price).length() > 0);
    }

    private static Dialog dialog(Class<? extends Dialog> type) throws Exception {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the next hint dialog, which is then closed. */
    private static String hint() throws Exception {
        Dialog hint = dialog(TradeHintDialog.class);
        String msg = ((TextView) hint.findViewById(R.id.tv_dialog_msg)).getText().toString();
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

    private String hkdAvailable() throws Exception {
        TradeBuyInfoBean[] info = new TradeBuyInfoBean[1];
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
        assertEquals("380.00↑", text(R.id.macd_price));
        assertEquals("(+4.80\b\b+1.28%)", text(R.id.tv_zdf));
        View book = a.findViewById(R.id.buy_sell_ten_view);
        assertTrue(shows(book, "买1") && shows(book, "380.00") && shows(book, "卖1") && shows(book, "380.20"));
        // 分时到后可展开
        waitFor(() -> a.findViewById(R.id.iv_hq).getVisibility() == View.VISIBLE);
        click(R.id.iv_hq);
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_topview).getVisibility());
        waitFor(() -> shows(a.findViewById(R.id.price_amount_view), "500,000.00 HKD"));

        assertEquals("380.00", text(R.id.et_price));
        type(R.id.et_amount, "200");
        submitAndConfirm();
        String msg = hint();
        assertTrue(msg, msg.startsWith("委托成功,合约编号："));
        assertEquals("424000.00", hkdAvailable());
    }
}
