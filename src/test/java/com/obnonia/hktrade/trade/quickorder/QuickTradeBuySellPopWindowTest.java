package com.obnonia.hktrade.trade.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.hktrade.R;
import com.obnonia.hktrade.common.utils.SaveLoginInfoUtil;
import com.obnonia.hktrade.trade.bean.TradeLoginBean;
import com.obnonia.hktrade.trade.login.activity.HKTradeLoginActivity;
import com.obnonia.hktrade.trade.login.manager.TradeLoginManger;
import com.obnonia.hktrade.trade.presenter.TradeTestBase;

import org.junit.After;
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
        // Called first because the permission answer arrives on the main looper, which the later
        // steps run.
        waitForQuotePermissionsOfTheStart();
        app.brokerId = 101;
        app.qsConfig = "trade_server101.json";
        // Both accounts are saved for the account chooser; only the second one is logged in here.
        SaveLoginInfoUtil.saveLoginInfo("trade_server101.json", "qs_icon_101", "80005678", "", "国元证券", 101, 0);
        SaveLoginInfoUtil.saveLoginInfo("trade_server101.json", "qs_icon_101", "80001234", "", "国元证券", 101, 0);
        login("80001234", "123456");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 调用方: 建弹窗, 设股票 (港股行情市场 3), 在页面上弹出, 等市场、合约与行情到齐 */
    private void open(String tradeType, String code, String price, String lot) throws Exception {
        popup = new QuickTradeBuySellPopWindow(activity, tradeType);
        StockInfo stock = new StockInfo();
        stock.code = code;
        stock.market = 3;
        popup.setStock(stock, price, true);
        popup.toggleShowAt(activity.getWindow().getDecorView());
        // The popup is ready once the price field is filled and the lot unit text ends with the
        // expected lot size.
        waitFor(() -> !text(R.id.et_price).isEmpty() && text(R.id.tv_amount_unit).endsWith(lot));
    }

    @After
    public void closePopup() {
        if (popup != null) {
            // Releases and dismisses the popup, then idles the looper so pending UI work finishes
            // before the next test.
            popup.release();
            popup.dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    private void amount(String value) {
        ((EditText) popup.getContentView().findViewById(R.id.et_amount)).setText(value);
        // Idles the looper so the amount field's listeners see the new text before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private String hint() throws Exception {
        // Waits for a showing dialog that has a message view, then returns that message.
        waitFor(() -> latest().findViewById(R.id.tv_dialog_msg) != null && latest().isShowing());
        return ((TextView) latest().findViewById(R.id.tv_dialog_msg)).getText().toString();
    }

    @Test
    public void quickBuyOfAnHkStockIsEntrustedAndClosesThePopup() throws Exception {
        open("nt001", "00700", "380.00", "100");
        assertEquals("国元证券", text(R.id.tv_qs));
        // The account is shown masked down to its last four digits.
        assertEquals("(**1234)", text(R.id.tv_account));
        amount("100");
        commitAndConfirm();
        String tip = hint();
        // A successful entrust reports a numeric contract number and closes the popup.
        assertTrue(tip, tip.matches("委托成功,合约编号：\\d+"));
        assertFalse(popup.isShowing());
    }

    private void commit() {
        popup.getContentView().findViewById(R.id.btn_commit).performClick();
    }

    /** 下单并在确认框点确定, 返回确认框的拆单提示 */
    private String commitAndConfirm() throws Exception {
        commit();
        // Waits for the confirmation dialog and reads its split tip before pressing OK.
        waitFor(() -> latest() != null && latest().findViewById(R.id.btn_toast_ok) != null);
        String separate = ((TextView) latest().findViewById(R.id.tvSeparateTip)).getText().toString();
        latest().findViewById(R.id.btn_toast_ok).performClick();
        return separate;
    }

    @Test
    public void quickSellBeyondTheHoldingShowsTheServersRefusal() throws Exception {
        open("nt002", "00700", "380.00", "100");
        amount("100000");
        commitAndConfirm();
        String tip = hint();
        assertTrue(tip, tip.startsWith("可卖数量不足"));
        // After a refusal the popup stays open.
        assertTrue(popup.isShowing());
    }

    @Test
    public void over3000LotsGoOutInBatchesWithASummary() throws Exception {
        // App 取得的行情权限下显示行情报价, 拆单按交易服务器所查股票的每手股数
        open("nt001", "01060", "0.010", "2000");
        // 6002000 shares at 2000 per lot make 3001 lots. The order goes out as 6000000 shares
        // (3000 lots) and then the remaining 2000, two batches that both succeed.
        amount("6002000");
        assertEquals("该订单将分成2 笔委托，前1笔每笔6000000股，最后一笔2000股", commitAndConfirm());
        assertEquals("您的订单已分批提交,其中成功:2笔,失败:0笔,请到委托明细菜单查看详情", hint());
    }

    /** 点账户栏, 在账户选择框中选第 position 个 (存的顺序: 80001234, 80005678) */
    private void chooseAccount(int position) {
        // Clicking the account row opens the chooser dialog; the item click then picks the account
        // at that position.
        popup.getContentView().findViewById(R.id.rl_account).performClick();
        ((ListView) latest().findViewById(R.id.lv_account)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountChooserOpensTheLoginPageForANewAccountAndSwitchesToALoggedInOne() throws Exception {
        open("nt001", "00700", "380.00", "100");
        // Position 1 is an account not logged in during this run, so the chooser starts the login
        // activity with that account and the config file.
        chooseAccount(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HKTradeLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("80005678", intent.getStringExtra("user_account"));
        assertEquals("trade_server101.json", intent.getStringExtra("tradefile"));
        assertEquals("", intent.getStringExtra("cfgfile"));
        assertEquals(2, intent.getIntExtra("title_type", 0));
        assertEquals(2, intent.getIntExtra("needsend", 0));
        assertEquals(0, intent.getIntExtra("iasiachecked", -1));

        // 80005678 在本次运行中由登录管理器登录过, 之后回到 80001234: 再选它就直接切换
        TradeLoginBean bean = new TradeLoginBean();
        bean.account = "80005678";
        bean.loginPwd = "654321";
        bean.qsdm = 101;
        // Logging the other account in through the login manager records it in loginedInfos. The
        // base login does not do this, so the wait on size 1 shows the manager's login has
        // finished.
        TradeLoginManger.getInstance().setLoginParams(activity, bean, "", "", "", 33, "", null);
        TradeLoginManger.getInstance().login();
        waitFor(() -> app.loginedInfos.size() == 1);
        // Back on the first account, choosing position 1 again switches at once without a login
        // page. The account info, the saved logged-in list and accountSwitchDone all change.
        login("80001234", "123456");
        chooseAccount(1);
        waitFor(() -> "80005678".equals(app.accountInfo.mBasicInfo.ZJZH));
        assertTrue(app.configStore.getString("logined_account_info").startsWith("[{\"account\":\"80005678\""));
        assertTrue(app.accountSwitchDone);
    }

    @Test
    public void emptyPriceOrAmountKeepsTheCommitButtonOff() throws Exception {
        open("nt002", "00700", "380.00", "100");
        commit();
        EditText price = popup.getContentView().findViewById(R.id.et_price);
        // typed keeps the price that open filled in, so it can be put back later.
        String typed = price.getText().toString();
        amount("100");
        price.setText("");
        commit();
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty price neither commit showed any dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        price.setText(typed);
        commit();
        // Once the price is restored, the commit reaches the confirmation dialog.
        waitFor(() -> latest() != null && latest().findViewById(R.id.btn_toast_ok) != null);
    }
}
