/*
 * Drives the broker login screen end to end, using the app object and waitFor from TradeTestBase.
 * start() sets the broker on app and names its trade_server config before building the activity.
 * type() fills in the account and password, and click() taps then idles the main looper. Login
 * replies come later than the tap, so tests wait on the outcome: the screen finishing, an alert's
 * text, or a started activity. The tests then read what the login left on app, and only tests that
 * need LoginEvents subscribe to EventBus, for their own duration.
 */
package com.obnonia.hktrade.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.base.resp.LoginEvent;
import com.gallenor.hktrade.R;
import com.google.gson.Gson;
import com.obnonia.hktrade.common.jsonbean.LoginedAccountInfo;
import com.obnonia.hktrade.common.utils.ForgetPwdForJiaYinUtil;
import com.obnonia.hktrade.trade.activity.TradeWebViewActivity;
import com.obnonia.hktrade.trade.login.activity.HKTradeLoginActivity;
import com.obnonia.hktrade.trade.login.activity.ShowQrCodeActivity;
import com.obnonia.hktrade.trade.presenter.TradeTestBase;
import com.obnonia.hktrade.widget.AuthorizerDialog;
import com.obnonia.hktrade.widget.ResetAccountDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HKTradeLoginActivityTest extends TradeTestBase {
    /**
     * Filled by onEvent only while rightPasswordLogsInSavesTheAccountAndCloses has this instance
     * registered.
     */
    private final List<LoginEvent> loginEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(LoginEvent event) {
        loginEvents.add(event);
    }

    /** As a host starts it after the user chose a broker: the broker code set, its trade-server config named. */
    private HKTradeLoginActivity start(int broker, Intent intent) {
        // Set before building because the screen's broker icon, name and rows are chosen during
        // setup, as the broker test shows.
        app.brokerId = broker;
        intent.putExtra("tradefile", "trade_server" + broker + ".json").putExtra("cfgfile", "");
        return Robolectric.buildActivity(HKTradeLoginActivity.class, intent).setup().get();
    }

    private HKTradeLoginActivity start(int broker) {
        // title_type 3 is the plain entry; 2 is the switch-account entry, whose title the first
        // test checks.
        return start(broker, new Intent().putExtra("title_type", 3));
    }

    private static <T extends View> T view(HKTradeLoginActivity a, int id) {
        return a.findViewById(id);
    }

    private static void type(HKTradeLoginActivity a, String account, String password) {
        ((TextView) view(a, R.id.et_user)).setText(account);
        ((TextView) view(a, R.id.et_login_pwd)).setText(password);
    }

    /** A tap; ButterKnife's click debouncing re-enables on the main looper */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestAlert() {
        // Gives "" when no alert exists or the latest is hidden, so waitFor conditions built on
        // contains keep polling instead of failing on null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void rightPasswordLogsInSavesTheAccountAndCloses() throws Exception {
        EventBus.getDefault().register(this);
        try {
            HKTradeLoginActivity a = start(101);
            type(a, "80001234", "123456");
            click(view(a, R.id.btn_login_trade));
            // Waits for finish because the login reply arrives after the click returns.
            waitFor(a::isFinishing);

            assertTrue(app.tradeLoggedIn);
            assertEquals("80001234", app.accountInfo.mBasicInfo.ZJZH);
            assertEquals("陈大文", app.accountInfo.mBasicInfo.ClientName);
            // 券商配置交给下单页, 连同其可下条件单的市场
            assertEquals("trade_server101.json", app.qsConfig);
            // containsAll, so the broker may list further condition-order markets.
            assertTrue(app.conditionMarkets.containsAll(Arrays.asList("9", "12", "128")));
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertEquals(0, loginEvents.get(0).getType());
            // Saved accounts are kept as a JSON array under logined_account_info; the first entry
            // is the one just logged in.
            LoginedAccountInfo saved = new Gson().fromJson(app.configStore.getString("logined_account_info"),
                    LoginedAccountInfo[].class)[0];
            assertEquals("80001234", saved.account);
            assertEquals(101, saved.qsdm);
            assertEquals("国元证券", saved.qsName);

            // 下次进入: 宿主按保存的账户以"切换账户"打开登录页
            HKTradeLoginActivity next = start(saved.qsdm, new Intent().putExtra("title_type", 2)
                    .putExtra("user_account", saved.account).putExtra("iasiachecked", saved.isIasiaCheckedType));
            // The reopened screen fills in the account passed as user_account.
            assertEquals("80001234", ((TextView) view(next, R.id.et_user)).getText().toString());
            assertEquals("切换账户", ((TextView) view(next, R.id.tv_title)).getText().toString());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void anAgreementToSignOpensItsPageWhoseSignSubmitFinishesTheLogin() throws Exception {
        HKTradeLoginActivity a = start(101);
        type(a, "80005678", "654321");
        click(view(a, R.id.btn_login_trade));
        // This account's reply asks for an agreement, so the screen opens a page instead of
        // finishing.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(TradeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.stockapp.example/agreement/client.html", page.getStringExtra("url"));
        // The login is held open until the agreement is signed.
        assertFalse(a.isFinishing());

        // 协议页的按钮调用 android.signSubmit()
        Robolectric.buildActivity(TradeWebViewActivity.class, page).setup().get().signSubmit();
        // Idling lets the main-looper work triggered by the signature complete the login.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing() && app.tradeLoggedIn);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusalAndStays() throws Exception {
        HKTradeLoginActivity a = start(101);
        type(a, "80001234", "000000");
        click(view(a, R.id.btn_login_trade));
        // A wrong password is answered with the server's refusal in an alert.
        waitFor(() -> latestAlert().contains("账号或密码错误"));

        // The refusal alert also carries the broker's contact number.
        assertTrue(latestAlert().contains("(852) 0000 0101"));
        assertFalse(a.isFinishing());
        assertFalse(app.tradeLoggedIn);
    }

    @Test
    public void emptyPasswordKeepsTheLoginButtonOff() {
        HKTradeLoginActivity a = start(101);
        type(a, "80001234", "");
        // Dialogs are counted first so that the check below shows the tap opened none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(view(a, R.id.btn_login_trade));

        // With an empty password the button is not clickable, and typing one enables it at once,
        // with no idle in between.
        assertFalse(view(a, R.id.btn_login_trade).isClickable());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(a.isFinishing());
        ((TextView) view(a, R.id.et_login_pwd)).setText("123456");
        assertTrue(view(a, R.id.btn_login_trade).isClickable());
    }

    @Test
    public void brokerChoiceSetsIconNameRiskBoxAndSiteRow() {
        // Broker 101 shows its site row on the Hong Kong site and has its risk box ticked from the
        // start.
        HKTradeLoginActivity guoyuan = start(101);
        assertEquals(R.drawable.qs_icon_101, shadowOf(((ImageView) view(guoyuan, R.id.iv_qs_icon)).getDrawable())
                .getCreatedFromResId());
        assertEquals("国元证券", ((TextView) view(guoyuan, R.id.tv_qs)).getText().toString());
        assertEquals(View.VISIBLE, view(guoyuan, R.id.rl_site_select).getVisibility());
        assertEquals("香港站点", ((TextView) view(guoyuan, R.id.tv_site)).getText().toString());
        assertTrue(((CheckBox) view(guoyuan, R.id.checkbox)).isChecked());

        // Broker 10024 hides the site row and shows the risk box unticked; until it is ticked, a
        // filled-in account and password still leave login off.
        HKTradeLoginActivity jiayin = start(10024);
        assertEquals(R.drawable.qs_icon_10024, shadowOf(((ImageView) view(jiayin, R.id.iv_qs_icon)).getDrawable())
                .getCreatedFromResId());
        assertEquals("嘉银证券", ((TextView) view(jiayin, R.id.tv_qs)).getText().toString());
        assertEquals(View.GONE, view(jiayin, R.id.rl_site_select).getVisibility());
        assertEquals(View.VISIBLE, view(jiayin, R.id.rl_check).getVisibility());
        assertFalse(((CheckBox) view(jiayin, R.id.checkbox)).isChecked());
        // 需勾选的风险等级: 未勾选时填好账号密码也不能登录
        type(jiayin, "80001234", "123456");
        assertFalse(view(jiayin, R.id.btn_login_trade).isClickable());

        // Broker 103 has no risk row, so the two fields alone enable login.
        HKTradeLoginActivity other = start(103);
        assertEquals(View.GONE, view(other, R.id.rl_check).getVisibility());
        type(other, "80001234", "123456");
        assertTrue(view(other, R.id.btn_login_trade).isClickable());
    }

    @Test
    public void siteChoiceShowsTheChosenSite() {
        HKTradeLoginActivity a = start(101);
        click(view(a, R.id.iv_site));
        // The site list lives in a popup, reached through the latest popup window the application
        // shadow saw.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_site);
        shadowOf(list).performItemClick(1);

        // Item 1 of the popup becomes the shown site.
        assertEquals("深圳站点", ((TextView) view(a, R.id.tv_site)).getText().toString());
    }

    @Test
    public void resetAccountAsksTheServerAndShowsItsAnswer() throws Exception {
        HKTradeLoginActivity a = start(101);
        click(view(a, R.id.tv_reset_account));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping reset opens a ResetAccountDialog, which the phone number is typed into.
        assertTrue(dialog instanceof ResetAccountDialog);
        ((TextView) dialog.findViewById(R.id.et_phone)).setText("91234567");
        click(dialog.findViewById(R.id.btn_reset_confirm));
        // The server's answer for the phone names account 80001234 and not 80005678, and the
        // dialog closes.
        waitFor(() -> latestAlert().contains("80001234"));

        assertFalse(dialog.isShowing());
        assertFalse(latestAlert().contains("80005678"));
    }

    @Test
    public void forgotPasswordAndQrCodeOpenTheirPages() {
        HKTradeLoginActivity a = start(10024);
        // The forgot-password link is shown for broker 10024, and opens the web page at
        // FORGET_PWD_URL.
        assertEquals(View.VISIBLE, view(a, R.id.tv_forget_pwd).getVisibility());
        click(view(a, R.id.tv_forget_pwd));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TradeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ForgetPwdForJiaYinUtil.FORGET_PWD_URL, web.getStringExtra("url"));

        click(view(a, R.id.tv_online_open_account));
        // Online account opening starts ShowQrCodeActivity, titled 在线开户.
        Intent qr = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowQrCodeActivity.class.getName(), qr.getComponent().getClassName());
        ShowQrCodeActivity page = Robolectric.buildActivity(ShowQrCodeActivity.class, qr).setup().get();
        assertEquals("在线开户", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void lostConnectionShowsTheDisconnectTip() throws Exception {
        // The old value is kept so that the finally block can put it back for the tests that
        // follow.
        String port = System.getProperty("hktrade.trade.port");
        // Port 0 lets the system pick a free port, and the socket is closed right away, so nothing
        // listens on the port the screen then uses.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("hktrade.trade.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            HKTradeLoginActivity a = start(101);
            type(a, "80001234", "123456");
            click(view(a, R.id.btn_login_trade));
            waitFor(() -> latestAlert().equals(a.getString(R.string.trade_disconnect_msg)));
            // A failed connection sets tradeDisconnected and shows trade_disconnect_msg, while the
            // screen stays open.
            assertTrue(app.tradeDisconnected);
            assertFalse(a.isFinishing());
        } finally {
            System.setProperty("hktrade.trade.port", port);
        }
    }

    @Test
    public void tradePasswordRowOnlyForSettingCAndABrokerWithTradePassword() {
        // The trade password row needs setting_clear C and a broker that has one: it shows for 101
        // but not for 10024, and with B it is hidden for 101 too.
        app.configStore.putString("setting_clear", "C");
        assertEquals(View.VISIBLE, view(start(101), R.id.rl_trade_pwd).getVisibility());
        assertEquals(View.GONE, view(start(10024), R.id.rl_trade_pwd).getVisibility());
        app.configStore.putString("setting_clear", "B");
        assertEquals(View.GONE, view(start(101), R.id.rl_trade_pwd).getVisibility());
    }

    @Test
    public void accountEndingInAWithVerifyTickedShowsTheAuthorizerDialog() {
        HKTradeLoginActivity a = start(101);
        // An account ending in A with the verify box ticked shows AuthorizerDialog before any
        // login is sent.
        type(a, "80001234A", "123456");
        ((CheckBox) view(a, R.id.ck_verify)).setChecked(true);
        click(view(a, R.id.btn_login_trade));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AuthorizerDialog && dialog.isShowing());
        // Closing the dialog leaves the user logged out.
        click(dialog.findViewById(R.id.close));
        assertFalse(dialog.isShowing());
        assertFalse(app.tradeLoggedIn);

        // 宿主打开登录页时按保存的账户预先勾选了验证框
        for (int checked = 1; checked <= 2; checked++) {
            // iasiachecked 1 or 2 ticks the verify box up front, so the dialog shows without the
            // user ticking it.
            a = start(101, new Intent().putExtra("title_type", 3).putExtra("iasiachecked", checked));
            type(a, "80001234A", "123456");
            click(view(a, R.id.btn_login_trade));
            assertTrue(ShadowDialog.getLatestDialog() instanceof AuthorizerDialog && ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
