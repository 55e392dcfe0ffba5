/*
 * Shows the order-detail confirmation dialog the way the order page does. The dialog is built with
 * a title, given the host callback and shown, and only then is each row filled through its setter.
 * The assertions fix which row each setter fills (tv2 to tv11, plus the broker, currency and
 * condition rows) and how each number is formatted. OK and cancel must then report through the
 * same callback, in that order.
 */
package com.obnonia.hktrade.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.trade.bean.OrderFeeBean;
import com.obnonia.hktrade.trade.bean.SubType;
import com.obnonia.hktrade.trade.view.IClickCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单页的订单明细: 先 show, 再设置各行, 确定/取消回调宿主
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirDialogTest {

    /**
     * Reads one dialog row as a plain string; the id must belong to a TextView or the cast fails.
     */
    private static String text(OrderConfirDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRowsTheHostSetsAndReportsOkAndCancel() {
        // Set on the app singleton before the dialog is built because the proceeds row depends on
        // the broker id; with 108 it comes out as 21000 − 12.5 = 20987.50.
        QLHKMobileApp.getInstance().brokerId = 108;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        OrderConfirDialog dialog = new OrderConfirDialog(activity, "订单明细", 1);
        dialog.setCallback(new IClickCallBack() {
            public void onConfirm() { calls.add("ok"); }
            public void onCancel() { calls.add("cancel"); }
        });
        dialog.show();
        dialog.setFundDirection("8001234");
        dialog.setOrderType("nt002");
        dialog.setFeeDetail("00700");
        dialog.setAmountSumText("腾讯控股");
        dialog.setEstimate(false, 10.5f, 21000f);
        dialog.setVolume(2000);
        OrderFeeBean fee = new OrderFeeBean();
        fee.taxFee = "12.5";
        fee.tradeFee = "20987.5";
        dialog.setFeeInfo(fee, 21000f, "nt002");
        dialog.setStockInfo("示例证券", "", "4");
        SubType condition = new SubType("当现价高于或等于", 1);
        dialog.setSubType(condition, "10.8");

        assertEquals("订单明细", text(dialog, R.id.tv_toast_title));
        assertEquals("8001234", text(dialog, R.id.tv2));
        assertEquals("卖出", text(dialog, R.id.tv4));
        assertEquals("00700", text(dialog, R.id.tv5));
        assertEquals("腾讯控股", text(dialog, R.id.tv6));
        assertEquals("10.5", text(dialog, R.id.tv7));
        // Volume 2000 is shown with a grouping separator, and the amount 21000 as 21,000.00 with
        // two decimals.
        assertEquals("2,000", text(dialog, R.id.tv8));
        assertEquals("21,000.00", text(dialog, R.id.tv9));
        assertEquals("12.50", text(dialog, R.id.tv10));
        // 券商 108: 卖出到账 = 金额 - 税费
        assertEquals("20,987.50(含费用)", text(dialog, R.id.tv11));
        assertEquals("示例证券", text(dialog, R.id.tv_qs));
        // The empty second argument to setStockInfo hides tv_pb, and money type "4" is shown as
        // HKD.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_pb).getVisibility());
        assertEquals("HKD", text(dialog, R.id.tv_money_type));
        assertEquals("当现价高于或等于", text(dialog, R.id.tv_cf_type));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_cf_price).getVisibility());

        // OK must both report onConfirm and dismiss, so the dialog is shown again before cancel
        // can be clicked.
        dialog.findViewById(R.id.btn_toast_ok).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.btn_toast_no).performClick();
        assertEquals("[ok, cancel]", calls.toString());
    }
}
