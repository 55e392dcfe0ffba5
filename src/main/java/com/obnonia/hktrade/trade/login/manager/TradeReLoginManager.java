/*
 * Singleton that logs the remembered account back in after the trade connection drops. init
 * subscribes to EventBus disconnect events and tracks the resumed activity; a disconnect while
 * logged in sets reLogging and posts reLogin to the main looper, which marks the app logged out
 * and drives the shared TradeLoginManger with this object as listener. Success arrives in
 * onLoginResult, a refusal in refusalListener, and a second disconnect after the request went out
 * abandons the attempt; each path clears reLogging.
 */
package com.obnonia.hktrade.trade.login.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.base.HK_DisconnectEvent;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.LoginedInfo;
import com.obnonia.hktrade.trade.bean.TradeLoginBean;
import com.obnonia.hktrade.trade.login.bean.UpdateTradeUiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易断线重登: 已登录时交易连接断开 (207/208/210), 用本次运行中记下的当前账户 (app.loginedInfos 第一条)
 * 经 TradeLoginManger 重新连接并登录, 进度框显示在前台页面上. 重登期间为未登录; 成功后发 UpdateTradeUiEvent
 * 让交易页面刷新, 被拒或重登中再断开时保持未登录. 宿主启动时由 QLHKMobileApp.init 调用 init
 */
public class TradeReLoginManager implements TradeLoginManger.SavaInfoListener {
    private static final TradeReLoginManager instance = new TradeReLoginManager();
    /**
     * Cleared by success, refusal, abandonment or a missing foreground page.
     */
    private boolean reLogging;
    /** 重登的登录请求已发出 */
    private boolean loginSent;
    /** 前台页面 */
    private Activity resumedActivity;

    /** 重登的应答: 被拒时结束重登 (成功由 onLoginResult 收到) */
    private final BasePresenter refusalListener = new BasePresenter() {
        @Override
        public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
            if (event == TradeNet.EVENT_TRADE_DATA && msgType == HKTradeNetProcess.MSG_LOGIN && msgSubType == HKTradeNetProcess.SUB_LOGIN) {
                unregister();
                // Success is left to onLoginResult, which TradeLoginManger calls after recording
                // the login.
                if (result != TradePacket.RESULT_OK) {
                    reLogging = false;
                }
            }
        }
    };

    public static TradeReLoginManager getInstance() {
        return instance;
    }

    /** 听交易连接的断开, 记下前台页面 */
    public void init(Application application) {
        reLogging = false;
        resumedActivity = null;
        // The check lets init run again without EventBus rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the paused page is the recorded one, so a pause of some other
                // page cannot wipe the current foreground page.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** 是否正在重登 */
    public boolean isReLogging() {
        return reLogging;
    }

    /** 登录成功后置 true, 重登结束 */
    public void setLoginSuccess(boolean loginSuccess) {
        if (loginSuccess) {
            reLogging = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HK_DisconnectEvent event) {
        if (reLogging) {
            if (!loginSent) {
                return;
            }
            // 重登的连接也断了或超时: 放弃
            TradeLoginManger.getInstance().release();
            TradeLoginManger.getInstance().reset();
            refusalListener.unregister();
            reLogging = false;
            return;
        }
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        // Timeouts, a logged-out app or an empty account list never start a relogin.
        if (event.getMsgId() != TradeNet.MSG_TIMEOUT && app.tradeLoggedIn && !app.loginedInfos.isEmpty()) {
            reLogging = true;
            loginSent = false;
            // 各页面先处理完断开 (登录页会重置共用的 TradeLoginManger), 再重登
            new Handler(Looper.getMainLooper()).post(this::reLogin);
        }
    }

    private void reLogin() {
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        // 没有前台页面可显示进度
        if (resumedActivity == null) {
            // Gives up at once; tradeLoggedIn is still true here because it is cleared only below.
            reLogging = false;
            return;
        }
        app.tradeLoggedIn = false;
        // The first entry is the most recent login, since TradeLoginManger inserts at index 0.
        LoginedInfo info = app.loginedInfos.get(0);
        TradeLoginBean loginBean = new TradeLoginBean();
        loginBean.account = info.strUser;
        loginBean.loginPwd = info.loginPwd;
        loginBean.tradePwd = info.tradePwd;
        loginBean.qsdm = info.choosedQsdm;
        loginBean.verifyCkboxType = info.verifyType;
        // Empty file and broker names and no service phone, so a refusal alert shows no phone
        // line; this manager becomes the listener.
        TradeLoginManger.getInstance().setLoginParams(resumedActivity, loginBean, "", "", "", 0, "重新登录中...", this);
        TradeLoginManger.getInstance().login();
        // Set after login() so any disconnect from now on aborts the attempt.
        loginSent = true;
        refusalListener.register();
    }

    @Override
    public void onLoginResult(int result) {
        reLogging = false;
        EventBus.getDefault().post(new UpdateTradeUiEvent());
    }
}
