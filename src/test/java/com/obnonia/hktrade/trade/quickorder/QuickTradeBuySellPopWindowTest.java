package com.obnonia.hktrade.trade.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.hktrade.R;
import com.obnonia.hktrade.common.utils.SaveLoginInfoUtil;
import com.obnonia.hktrade.trade.presenter.TradeTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 快速下单弹窗, 由一个页面像调用方那样建出、设股票并弹出, 对交易服务器替身下单
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTradeBuySellPopWindowTest extends TradeTestBase {
    private Activity activity;
    private QuickTradeBuySellPopWindow popup;

    @Before
    public void setUp() throws Exception {
        app.brokerId = 101;
        app.qsConfig = "trade_server101.json";
        SaveLoginInfoUtil.saveLoginInfo("trade_server101.json", "qs_icon_101", "80005678", "", "国元证券", 101, 0);
        SaveLoginInfoUtil.saveLoginInfo("trade_server101.json", "qs_icon_101", "80001234", "", "国元证券", 101, 0);
        login("80001234", "123456");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 调用方: 建弹窗, 设股票 (港股行情市场 3), 在页面上弹出, 等市场、合约与行情到齐 */
    private void open(String tradeType, String code) throws Exception {
        popup = new QuickTradeBuySellPopWindow(activity, tradeType);
        StockInfo stock = new StockInfo();
        stock.code = code;
        stock.market = 3;
        stock.name = "腾讯控股";
        popup.setStock(stock, "380.00", true);
        popup.toggleShowAt(activity.getWindow().getDecorView());
        waitFor(() -> !text(R.id.et_price).isEmpty() && dialogCount() == 0);
    }

    private String text(int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    private int dialogCount() {
        return ShadowDialog.getShownDialogs().size();
    }

    private void amount(String value) {
        ((EditText) popup.getContentView().findViewById(R.id.et_amount)).setText(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private String hint() throws Exception {
        waitFor(() -> latest().findViewById(R.id.tv_dialog_msg) != null && latest().isShowing());
        return ((TextView) latest().findViewById(R.id.tv_dialog_msg)).getText().toString();
    }

    @Test
    public void quickBuyOfAnHkStockIsEntrustedAndClosesThePopup() throws Exception {
        open("nt001", "00700");
        assertEquals("国元证券", text(R.id.tv_qs));
        assertEquals("(**1234)", text(R.id.tv_account));
        amount("100");
        popup.getContentView().findViewById(R.id.btn_commit).performClick();
        waitFor(() -> latest() != null && latest().findViewById(R.id.btn_toast_ok) != null);
        latest().findViewById(R.id.btn_toast_ok).performClick();
        String tip = hint();
        assertTrue(tip, tip.startsWith("委托成功,合约编号："));
        assertFalse(popup.isShowing());
    }
}
