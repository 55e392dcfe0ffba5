package com.obnonia.hktrade.trade.presenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.utils.HqPermUtils;
import com.obnonia.hktrade.trade.bean.AccountInfo;
import com.obnonia.net.MDBF;

import org.junit.Before;

import java.util.concurrent.Callable;

/** Starts the stand-ins and logs the app's trade session in over the real connection, as the login manager does. */
public abstract class TradeTestBase {
    protected QLHKMobileApp app;

    @Before
    public void startStandIns() throws Exception {
        standin.StandIns.startAll();
        app = QLHKMobileApp.getInstance();
    }

    protected void login(String account, String password) throws Exception {
        // A one-element array is used because the anonymous listener can only write through an
        // effectively final reference.
        final MDBF[] reply = new MDBF[1];
        BasePresenter loginListener = new BasePresenter() {
            @Override
            public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
                // Only a login reply with result 100 is kept; every other event is ignored.
                if (result == 100 && msgType == HKTradeNetProcess.MSG_LOGIN) {
                    reply[0] = (MDBF) data;
                }
            }
        };
        // Registered before the login is sent, so the reply cannot arrive before anything is
        // listening.
        loginListener.register();
        HKTradeNetProcess.sendLogin(app.tradeNet, app.tradeLoginInfo, account, password, "");
        waitFor(() -> reply[0] != null);
        loginListener.unregister();
        // The account state is built from the captured reply and the app is marked as logged in,
        // both only after the reply has come.
        app.accountInfo = new AccountInfo();
        app.accountInfo.SetAccountInfo(reply[0], 0);
        app.tradeLoggedIn = true;
    }

    /**
     * Waits for the quote permissions that the app's start asks the quote stand-in for (earlier tests change them);
     * the answer comes on the main looper, so call it before anything runs that looper.
     */
    protected static void waitForQuotePermissionsOfTheStart() throws Exception {
        // Reset first, so only a fresh answer can end the wait.
        HqPermUtils.permValid = false;
        waitFor(() -> HqPermUtils.permValid);
    }

    /** Runs the main looper until the condition holds (replies come on the connection's own thread). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. The condition is checked before each sleep, so a condition that
        // already holds returns at once without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling runs the callbacks posted to the main looper, which is where replies reach
            // the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
