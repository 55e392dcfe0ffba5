/*
 * Drives the verification dialog end to end against TradeStandIn. open logs in and fetches the
 * account's contacts through a Trade2910Presenter, and only after that reply arrives does it build
 * the dialog on a MainActivity and show it. Tests then act through helpers that click views and
 * idle the main looper. They read each server reply as a DeleteDialog message box through
 * messageAfter, and count VerifyListener callbacks in successes and noConnections. Codes the
 * dialog requests are read back with TradeStandIn.lastVerifyCode, so a test can type the right
 * code or an altered one.
 */
package com.obnonia.hktrade.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.trade.bean.VerificationUserInfo;
import com.obnonia.hktrade.trade.presenter.Trade2910Presenter;
import com.obnonia.hktrade.trade.presenter.TradeTestBase;
import com.obnonia.hktrade.trade.view.ITrade2910View;
import com.obnonia.wealth.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.TradeStandIn;

/** The verification dialog as a trade screen runs it: 2910 first, then the dialog on an Activity. */
@RunWith(RobolectricTestRunner.class)
public class VerificationDialogTest extends TradeTestBase {
    private VerificationDialog dialog;
    /**
     * Filled by the 2910 view callback. open sets it back to null first, so waitFor waits for this
     * login's reply and not one left by an earlier open in the same test.
     */
    private VerificationUserInfo userInfo;
    /**
     * Tests expect exactly one success or one no-connection, so a repeated callback makes them
     * fail.
     */
    private int successes, noConnections;

    private final VerificationDialog.VerifyListener listener = new VerificationDialog.VerifyListener() {
        public void onNoConnection() { noConnections++; }
        public void onVerifySuccess() { successes++; }
    };

    /** Logs the account in (80001234's login reply names a 2nd-generation 2FA server), loads its contacts by 2910, shows the dialog. */
    private void open(String account, String password, int broker, int verifyType) throws Exception {
        login(account, password);
        app.brokerId = broker;
        userInfo = null;
        // The view only stores the result and ignores an error reply, so a failed 2910 shows up as
        // waitFor running out of time rather than as a message.
        Trade2910Presenter presenter = new Trade2910Presenter(new ITrade2910View() {
            public void onUserInfoResult(VerificationUserInfo info) { userInfo = info; }
            public void onUserInfoError(String msg) { }
        });
        // The presenter is registered before the request and unregistered only once userInfo is
        // set, bracketing the single reply this view needs.
        presenter.register();
        presenter.requestData();
        waitFor(() -> userInfo != null);
        presenter.unregister();
        // A set-up MainActivity supplies the window the dialog is shown on.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = new VerificationDialog(activity, "示例证券", account, "400-000-0000", verifyType, userInfo, listener);
        dialog.show();
        // Idling runs the work that show posted, so the views are filled before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private TextView text(int id) {
        return dialog.findViewById(id);
    }

    /**
     * Each click idles the main looper so the handlers the click posted run before the next
     * assertion.
     */
    private void click(int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseContact(int position) {
        click(R.id.rl_choose);
        // rl_choose opens a popup listing the contacts. The latest popup's content is taken as
        // that ListView, and the position also serves as the row id in the item click.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
    }

    /** Waits for a message box newer than the given dialog and returns its text. */
    private String messageAfter(Dialog previous) throws Exception {
        // getLatestDialog keeps returning the last box shown. The caller therefore passes the box
        // it already saw, or the verification dialog itself, and the wait ends only when a newer
        // box appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeleteDialog && ShadowDialog.getLatestDialog() != previous);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void opensWithMaskedContactsOf2910() throws Exception {
        open("80001234", "123456", 101, 1);
        // The number is shown masked to its last four digits, while the full number is kept as the
        // view's tag.
        assertEquals("****4567", text(R.id.phonenumer).getText().toString());
        assertEquals("91234567", text(R.id.phonenumer).getTag());
        assertEquals("+852", text(R.id.tv_area_code).getText().toString());
        assertEquals("示例证券   账号：80001234", text(R.id.tv_qs_account).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_hengsheng).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_choose_phone).getVisibility());
    }

    @Test
    public void sendsCodeToChosenContactAndCountsDown() throws Exception {
        open("80001234", "123456", 101, 1);
        // Contact 1 has a longer number and another area code, so both the masked text and the
        // area code change with the choice.
        chooseContact(1);
        assertEquals("*******5678", text(R.id.phonenumer).getText().toString());
        assertEquals("+86", text(R.id.tv_area_code).getText().toString());
        click(R.id.btn_getVerCode);
        String first = messageAfter(dialog);
        assertTrue(first, first.matches("发送验证码成功！剩余获取次数：\\d+次。"));
        assertNotNull(TradeStandIn.lastVerifyCode());
        assertTrue(text(R.id.btn_getVerCode).getText().toString().matches("\\d+s"));

        // Moving the main looper clock on 61 seconds runs the countdown out, after which the
        // button shows its idle label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取", text(R.id.btn_getVerCode).getText().toString());
        // The first box is still the latest dialog. Keeping it lets messageAfter wait for the
        // second send's box instead of returning the first one again.
        Dialog firstBox = ShadowDialog.getLatestDialog();
        chooseContact(0);
        assertEquals("****4567", text(R.id.phonenumer).getText().toString());
        click(R.id.btn_getVerCode);
        // Stripping every non-digit leaves only the remaining count. For example, a count of 5 in
        // the first message gives 5, and the second message must then say 4.
        int remain = Integer.parseInt(first.replaceAll("\\D", ""));
        assertEquals("发送验证码成功！剩余获取次数：" + (remain - 1) + "次。", messageAfter(firstBox));
    }

    @Test
    public void rightCodePasses2912And2913AndCloses() throws Exception {
        open("80005678", "654321", 106, 1);
        click(R.id.btn_getVerCode);
        messageAfter(dialog);
        // The code the server issued is typed in, so 2912 and 2913 both pass.
        text(R.id.et_verfy).setText(TradeStandIn.lastVerifyCode());
        click(R.id.btn_verfy);
        waitFor(() -> !dialog.isShowing());
        assertEquals(1, successes);
        assertNull(dialog.progressDialog);
        // 2913 gave the trade-password flag; the session stays logged in
        assertEquals(1, app.accountInfo.mBasicInfo.FirstLogin);
        assertTrue(app.tradeLoggedIn && app.tradeNet.isConnected());
    }

    @Test
    public void emptyCodeIsStoppedAndWrongCodeShowsServerError() throws Exception {
        open("80001234", "123456", 101, 1);
        click(R.id.btn_verfy);
        // An empty code produces no message box: the latest dialog is still the verification
        // dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        click(R.id.btn_getVerCode);
        messageAfter(dialog);
        // The send-success box is kept so the wait below returns the error box that follows it.
        Dialog sent = ShadowDialog.getLatestDialog();
        String code = TradeStandIn.lastVerifyCode();
        // Replacing the first digit with 9, or with 0 when it already is 9, always gives a
        // different code of the same length. For example, 912345 becomes 012345 and 123456 becomes
        // 923456.
        text(R.id.et_verfy).setText((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        click(R.id.btn_verfy);
        assertEquals("验证码错误", messageAfter(sent));
        // After the error the input is cleared and no progress dialog is left, while the dialog
        // stays open for another try.
        assertEquals("", text(R.id.et_verfy).getText().toString());
        assertNull(dialog.progressDialog);
        assertTrue(dialog.isShowing());
        assertEquals(0, successes);
    }

    @Test
    public void backKeepsDialogCloseAndNoConnectionLogOut() throws Exception {
        open("80001234", "123456", 101, 1);
        // Back is swallowed; only the close view dismisses the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        click(R.id.rl_close);
        // Closing also ends the trade session: the login flag, the account info and the connection
        // are all reset.
        assertFalse(dialog.isShowing());
        assertFalse(app.tradeLoggedIn);
        assertNull(app.accountInfo);
        assertFalse(app.tradeNet.isConnected());

        // open logs in again, so the second half starts from a fresh session.
        open("80001234", "123456", 101, 1);
        text(R.id.et_verfy).setText("123456");
        // With the connection closed, verifying cannot reach the server. The dialog reports
        // onNoConnection once, closes and logs out without a success.
        app.tradeNet.close();
        click(R.id.btn_verfy);
        assertEquals(1, noConnections);
        assertFalse(dialog.isShowing());
        assertFalse(app.tradeLoggedIn);
        assertEquals(0, successes);
    }
}
