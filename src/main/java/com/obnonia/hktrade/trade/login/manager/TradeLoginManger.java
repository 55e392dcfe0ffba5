/*
 * Singleton that runs one trade login at a time over the app's shared trade connection. Callers
 * set parameters with setLoginParams and then call login, which opens a progress dialog, registers
 * replyListener and sends the request; onLoginReply handles the one matching reply. Failure shows
 * the server text in an alert, while success stores a new AccountInfo, marks the app logged in,
 * records the account in app.loginedInfos and calls the listener. showLoading uses the same dialog
 * field, so each new dialog closes the one before.
 */
package com.obnonia.hktrade.trade.login.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.AccountInfo;
import com.obnonia.hktrade.trade.bean.LoginedInfo;
import com.obnonia.hktrade.trade.bean.TradeLoginBean;
import com.obnonia.net.MDBF;

import java.util.Iterator;

/**
 * 交易登录: 显示进度框, 经交易连接发登录请求 (2/1); 成功应答由 AccountInfo.SetAccountInfo 解析后作为
 * app.accountInfo, 置 app.tradeLoggedIn 并通知 SavaInfoListener; 失败时提示服务器返回的文字 (附客服电话)
 */
public class TradeLoginManger {
    /**
     * Created eagerly, so every caller shares one context, listener and progress dialog.
     */
    private static final TradeLoginManger instance = new TradeLoginManger();

    private Context context;
    private TradeLoginBean loginBean;
    private String serviceTel;
    private String loadingMsg;
    private SavaInfoListener listener;
    private ProgressDialog progressDialog;

    /** 登录应答 */
    private final BasePresenter replyListener = new BasePresenter() {
        @Override
        public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
            if (event == TradeNet.EVENT_TRADE_DATA && msgType == HKTradeNetProcess.MSG_LOGIN && msgSubType == HKTradeNetProcess.SUB_LOGIN) {
                onLoginReply(result, data);
            }
        }
    };

    public interface SavaInfoListener {
        /** 登录结果: 1 登录成功 */
        void onLoginResult(int result);
    }

    public static TradeLoginManger getInstance() {
        return instance;
    }

    /**
     * @param cfgFile     券商配置文件名 (此处不用)
     * @param qsName      券商名称 (此处不用)
     * @param serviceTel  登录失败提示里的客服电话
     * @param requestCode 强制改密完成时 ForceChangePwdEvent 带回的请求码 (此处不用)
     */
    public void setLoginParams(Context context, TradeLoginBean loginBean, String cfgFile, String qsName,
                               String serviceTel, int requestCode, String loadingMsg, SavaInfoListener listener) {
        this.context = context;
        this.loginBean = loginBean;
        this.serviceTel = serviceTel;
        this.loadingMsg = loadingMsg;
        this.listener = listener;
    }

    public void login() {
        // Closes any dialog left by showLoading or an earlier login.
        release();
        progressDialog = ProgressDialog.show(context, "", loadingMsg);
        replyListener.register();
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        HKTradeNetProcess.sendLogin(app.tradeNet, app.tradeLoginInfo, loginBean.account, loginBean.loginPwd,
                loginBean.tradePwd);
    }

    /** 显示进度框 (如等待委托结果), 到 timeoutMs 仍未关闭时自行关闭 */
    public void showLoading(Context context, String msg, long timeoutMs) {
        release();
        final ProgressDialog dialog = ProgressDialog.show(context, "", msg);
        progressDialog = dialog;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Closes only the dialog this call opened: if login or another showLoading replaced it
            // at 2 s of a 5000 ms wait, the timer finds a different dialog and leaves it.
            if (progressDialog == dialog) {
                release();
            }
        }, timeoutMs);
    }

    /** 关闭进度框 */
    public void release() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /** 放弃进行中的登录, 之后的应答不再处理 */
    public void reset() {
        replyListener.unregister();
        context = null;
        listener = null;
    }

    private void onLoginReply(int result, Object data) {
        // Unregistered first so only this one reply is handled, even if more login replies follow.
        replyListener.unregister();
        release();
        if (result != TradePacket.RESULT_OK) {
            // On failure data is the message text; on success it is the MDBF reply, hence the two
            // different casts.
            String msg = (String) data;
            if (!TextUtils.isEmpty(serviceTel)) {
                msg += "\n如有疑问请致电客服：" + serviceTel;
            }
            // Failure keeps context and listener and does not call the listener, so callers that
            // need to know of a refusal watch the reply themselves.
            new AlertDialog.Builder(context).setTitle("登录失败").setMessage(msg).setPositiveButton("确定", null).show();
            return;
        }
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.SetAccountInfo((MDBF) data, loginBean.verifyCkboxType);
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        app.accountInfo = accountInfo;
        app.tradeLoginInfo.tradePwd = loginBean.tradePwd;
        app.tradeLoggedIn = true;
        // 记下本次登录过的账户 (同一券商同一账号只留一条, 当前的在前), 快捷下单切换账户时用它重新登录
        for (Iterator<LoginedInfo> it = app.loginedInfos.iterator(); it.hasNext(); ) {
            LoginedInfo old = it.next();
            // Matched on broker code and account together, e.g. account A at broker 1 and account
            // A at broker 2 stay two entries.
            if (old.choosedQsdm == loginBean.qsdm && TextUtils.equals(old.strUser, loginBean.account)) {
                it.remove();
            }
        }
        LoginedInfo info = new LoginedInfo();
        info.strUser = loginBean.account;
        info.choosedQsdm = loginBean.qsdm;
        info.verifyType = loginBean.verifyCkboxType;
        info.loginPwd = loginBean.loginPwd;
        info.tradePwd = loginBean.tradePwd;
        app.loginedInfos.add(0, info);
        // Kept in a local because reset clears the field before the callback runs.
        SavaInfoListener l = listener;
        reset();
        if (l != null) {
            // 1 is the only result this class ever reports.
            l.onLoginResult(1);
        }
    }
}
