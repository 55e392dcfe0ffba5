package com.obnonia.hktrade.trade.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obnonia.hktrade.base.HK_DisconnectEvent;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.trade.bean.MoneyInfoBean;
import com.obnonia.hktrade.trade.bean.TradeQuKuanInfoBean;
import com.obnonia.hktrade.trade.bean.VerificationUserInfo;
import com.obnonia.hktrade.trade.bean.VerifyInfo;
import com.obnonia.hktrade.trade.view.ITrade0X2503View;
import com.obnonia.hktrade.trade.view.ITrade2607View;
import com.obnonia.hktrade.trade.view.ITrade2910View;
import com.obnonia.hktrade.trade.view.ITrade2911View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The query presenters over the real connection against the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryPresentersTest extends TradeTestBase {
    private List<TradeQuKuanInfoBean> banks;
    private MoneyInfoBean rate;
    private int rateRequestId;
    private VerificationUserInfo userInfo;
    private VerifyInfo verifyInfo;
    private String error;
    private Integer disconnectMsg;

    private final ITrade2607View bankView = new ITrade2607View() {
        public void onQuKuanInfoResult(List<TradeQuKuanInfoBean> list) { banks = list; }
        public void onQuKuanInfoError(String msg) { error = msg; }
    };

    @Test
    public void withdrawalBanksOfTheLoggedInAccount() throws Exception {
        login("80001234", "123456");
        Trade2607Presenter presenter = new Trade2607Presenter(bankView);
        presenter.register();
        presenter.requestData();
        waitFor(() -> banks != null);
        assertEquals(2, banks.size());
        TradeQuKuanInfoBean bank = banks.get(0);
        // Checks the first bank row field by field: account, bank id, bank name, bank account,
        // currency name and money type, in that order.
        assertEquals(Arrays.asList("80001234", "012", "中国银行(香港)", "012-888-10023456", "港币", "4"),
                Arrays.asList(bank.BAccount, bank.BankID, bank.BankName, bank.BankAccount, bank.MoneyName, bank.MoneyType));
        assertEquals("美元", banks.get(1).MoneyName);
    }

    @Test
    public void sessionRefusedReachesErrorCallback() throws Exception {
        app.tradeLoggedIn = true;
        app.tradeLoginInfo.loginIndex = "expired";
        Trade2607Presenter presenter = new Trade2607Presenter(bankView);
        presenter.register();
        presenter.requestData();
        waitFor(() -> error != null);
        assertEquals("未登录或登录已失效，请重新登录", error);
    }

    @Test
    public void exchangeRateEchoesRequestIdAndRefusesUnknownCurrency() throws Exception {
        login("80001234", "123456");
        TradeNew0X2503Presenter presenter = new TradeNew0X2503Presenter(new ITrade0X2503View() {
            public void onExchangeRateResult(MoneyInfoBean moneyInfo, int requestId) {
                rate = moneyInfo;
                rateRequestId = requestId;
            }
            public void onExchangeRateError(String msg) { error = msg; }
        });
        presenter.register();
        // requestId 7 is passed through and returned with the reply, which lets a caller match
        // replies to requests.
        presenter.requestExchangeRate("2", "4", "", 7);
        waitFor(() -> rate != null);
        assertEquals("7.8000", rate.exch_rate);
        // The reverse rate is 1 / 7.8 = 0.128205…, given to four places as 0.1282.
        assertEquals("0.1282", rate.exch_rate_reverse);
        assertEquals(7, rateRequestId);

        // Money type 9 is refused. error is still null at this point because the first request
        // succeeded.
        presenter.requestExchangeRate("9", "4", "", 8);
        waitFor(() -> error != null);
        assertEquals("不支持的币种", error);
    }

    @Test
    public void verificationUserInfoAndCode() throws Exception {
        login("80001234", "123456");
        Trade2910Presenter infoPresenter = new Trade2910Presenter(new ITrade2910View() {
            public void onUserInfoResult(VerificationUserInfo info) { userInfo = info; }
            public void onUserInfoError(String msg) { error = msg; }
        });
        Trade2911Presenter codePresenter = new Trade2911Presenter(new ITrade2911View() {
            public void onVerifyResult(VerifyInfo info) { verifyInfo = info; }
            public void onVerifyError(String msg) { error = msg; }
        });
        infoPresenter.register();
        codePresenter.register();
        infoPresenter.requestData();
        waitFor(() -> userInfo != null);
        assertEquals(Arrays.asList("91234567", "13812345678"), userInfo.contactListEncrypt);
        assertEquals(Arrays.asList("dawen.chan@mail.example"), userInfo.emailListEncrypt);
        // a contact longer than 8 characters puts CHN first
        assertEquals(Arrays.asList("CHN +86", "HK +852", "MAC +853", "USA +1"), userInfo.countryListEncrypt);
        assertEquals("S,E", userInfo.sendWays);

        // The first send returns a serial number and the remaining count. A second send with an
        // empty contact still uses one up, since remainTimes drops by one.
        codePresenter.sendVerifyRequest(1, "+852-91234567", true);
        waitFor(() -> verifyInfo != null);
        assertNotNull(verifyInfo.seiralNo);
        int remain = Integer.parseInt(verifyInfo.remainTimes);
        verifyInfo = null;
        codePresenter.sendVerifyRequest(1, "", true);
        waitFor(() -> verifyInfo != null);
        assertEquals(remain - 1, Integer.parseInt(verifyInfo.remainTimes));

        // Way 3 with an address that is not in the account's list is refused.
        codePresenter.sendVerifyRequest(3, "someone@else.example", false);
        waitFor(() -> error != null);
        assertEquals("联系方式不正确", error);
    }

    /**
     * EventBus calls this only while the test is registered, which the disconnect test does for
     * its own duration.
     */
    @Subscribe
    public void onDisconnect(HK_DisconnectEvent event) {
        disconnectMsg = event.getMsgId();
    }

    @Test
    public void droppedConnectionIsReportedAndNextRequestReconnects() throws Exception {
        login("80001234", "123456");
        EventBus.getDefault().register(this);
        try {
            standin.TradeStandIn.dropConnections();
            waitFor(() -> !app.tradeNet.isConnected() && disconnectMsg != null);
            assertEquals(TradeNet.MSG_CLOSED, (int) disconnectMsg);
            // A new request after the drop must still get the bank list, which shows that sending
            // reconnects.
            Trade2607Presenter presenter = new Trade2607Presenter(bankView);
            presenter.register();
            presenter.requestData();
            waitFor(() -> banks != null);
        } finally {
            // Unregistering in finally keeps this instance off the bus even when a wait fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
