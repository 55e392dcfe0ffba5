/*
 * Drives the order-page dialogs directly and records what each button hands back to its host in
 * one events list, so the order of the entries is checked too. CommonDialog is tested as a
 * single-button hint and as a list chooser. TradeHintDialog renders HTML text and runs its action,
 * and AccountChoiceDialog reports the picked or added account. TradePwdClearDialog gates an order:
 * an empty password is rejected in the dialog, while others go through TradeEntrustPresenter to
 * the session logged in through TradeTestBase and come back as an order result or an error.
 */
package com.obnonia.hktrade.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.common.jsonbean.LoginedAccountInfo;
import com.obnonia.hktrade.trade.bean.OrderResultBean;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.presenter.TradeEntrustPresenter;
import com.obnonia.hktrade.trade.presenter.TradeTestBase;
import com.obnonia.hktrade.trade.view.IClickCallBack;
import com.obnonia.hktrade.trade.view.ITradeEntrustView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下单页与快速下单弹窗的对话框: 按钮回到宿主的监听
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDialogsTest extends TradeTestBase {
    private Activity activity;
    /**
     * JUnit creates a new instance for each test, so this list starts empty in each one.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Both buttons log the button constant or selected row they receive and then dismiss, so a
     * test can see the dialog close after a click.
     */
    private final CommonDialog.OnDialogListener dialogListener = new CommonDialog.OnDialogListener() {
        public void dialogNegativeListener(View v, android.content.DialogInterface dialog, int which) { events.add("no " + which); dialog.dismiss(); }
        public void dialogPositiveListener(View v, android.content.DialogInterface dialog, int which) { events.add("yes " + which); dialog.dismiss(); }
    };

    @Test
    public void commonAndHintDialogsReachTheirListeners() {
        // The empty negative label is what hides the negative button.
        CommonDialog hint = new CommonDialog(activity, "提示", "请输入触发价格", "确定", "");
        hint.setOnDialogListener(dialogListener);
        hint.showDialog();
        assertEquals(View.GONE, hint.findViewById(R.id.btn_dialog_negative).getVisibility());
        hint.findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(hint.isShowing());

        // 列表: 点确定时带回选中的行
        CommonDialog counts = new CommonDialog(activity, R.layout.ql_ds_list_view, "", "立即申请", "取消");
        counts.showListDialog();
        // The listener is attached after showListDialog and still receives the positive click.
        counts.setOnDialogListener(dialogListener);
        ListView list = counts.findViewById(R.id.listview);
        assertEquals(3, list.getCount());
        // Selecting row 1 before confirming makes the positive click report 1 instead of the plain
        // positive-button constant −1 that the hint dialog reported.
        list.performItemClick(null, 1, 1);
        counts.findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(Arrays.asList("yes -1", "yes 1"), events);

        // With the true flag and the runnable, the positive button both finishes the host activity
        // and runs the action, which lands as the third event.
        TradeHintDialog tip = new TradeHintDialog(activity, "价位为<font color='#E65100'>0.05</font>", "取消", "确定", true,
                () -> events.add("sure"));
        tip.show();
        assertEquals("价位为0.05", ((TextView) tip.findViewById(R.id.tv_dialog_msg)).getText().toString());
        tip.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("sure", events.get(2));
    }

    @Test
    public void accountChoiceReportsTheChosenAccountOrAdd() {
        LoginedAccountInfo first = new LoginedAccountInfo();
        first.account = "80001234";
        LoginedAccountInfo second = new LoginedAccountInfo();
        second.account = "80005678";
        AccountChoiceDialog dialog = new AccountChoiceDialog(activity, false);
        dialog.init();
        dialog.setData(Arrays.asList(first, second), "80001234");
        dialog.setOnLoginedClickListener(new AccountChoiceDialog.OnLoginedClickListener() {
            public void onItemClick(int position, LoginedAccountInfo info) { events.add(position + " " + info.account); }
            public void onAddAccount() { events.add("add"); }
        });
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_account);
        // Measuring and laying out the list creates its row views; without this, getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        // Only the row whose account equals the current account passed to setData shows its check
        // mark; the other row is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_check).getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.tv_add_account).performClick();
        assertEquals(Arrays.asList("1 80005678", "add"), events);
    }

    @Test
    public void tradePasswordTypedBeforeTheOrderIsCheckedByTheServer() throws Exception {
        login("80005678", "654321");
        // Array holder so the anonymous view callbacks can write the result that the wait below
        // reads.
        final String[] answer = new String[1];
        TradeEntrustPresenter presenter = new TradeEntrustPresenter(new ITradeEntrustView() {
            public void onOrderResult(OrderResultBean orderResult) { answer[0] = "ok " + orderResult.enrustNo; }
            public void onEntrustError(String msg) { answer[0] = msg; }
        });
        presenter.register();
        TradeOrderBean order = new TradeOrderBean();
        order.exchangeNum = 9;
        order.stockCode = "00005";
        order.entrustAmount = "400";
        order.entrustPrice = "65.5";
        order.moneyType = "4";
        // Three cases in order: empty, a password the server rejects, and the one it accepts for
        // the account logged in above.
        for (String pwd : new String[]{"", "111111", "666666"}) {
            TradePwdClearDialog dialog = new TradePwdClearDialog(activity);
            dialog.setClickCallBack(new IClickCallBack() {
                public void onConfirm() { presenter.submitEntrust(order, "nt001", false); }
                public void onCancel() { events.add("cancel"); }
            });
            dialog.show();
            ((EditText) dialog.findViewById(R.id.et_trade_pwd)).setText(pwd);
            dialog.findViewById(R.id.btn_dialog_positive).performClick();
            // An empty password never reaches the presenter: the dialog stays open with its error
            // label shown, and its cancel is the only event logged.
            if (pwd.isEmpty()) {
                assertTrue(dialog.isShowing());
                assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_pwd_error).getVisibility());
                dialog.findViewById(R.id.btn_dialog_negative).performClick();
                continue;
            }
            // Cleared so the wait ends only on the answer for this password, not on the previous
            // iteration's.
            answer[0] = null;
            waitFor(() -> answer[0] != null);
            // Only the accepted password yields an order result carrying an entrust number; the
            // rejected one returns the wrong-password message.
            assertEquals(pwd.equals("666666"), answer[0].startsWith("ok "));
            if (!pwd.equals("666666")) {
                assertEquals("委托密码有误", answer[0]);
            }
        }
        assertEquals(Arrays.asList("cancel"), events);
        // Unregistering and then idling the main looper flushes anything the presenter posted
        // before the test ends.
        presenter.unregister();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
