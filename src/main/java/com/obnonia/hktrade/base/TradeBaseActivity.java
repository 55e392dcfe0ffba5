/*
 * Sets up each trade screen in a fixed order in onCreate: layout from getLayoutId, then view
 * binding, then EventBus registration, then the initView and initData hooks. onDestroy undoes the
 * registration and the binding. Connection messages from EventBus arrive on the main thread and go
 * first to handleTradeMsg and then to onNetStatusChanged with the same id. The activity also keeps
 * at most one progress dialog, and showLoading closes that dialog itself once its timeout passes.
 */
package com.obnonia.hktrade.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obnonia.hktrade.app.QLHKMobileApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 交易模块 Activity 基类: 加载布局, 绑定控件, 注册 EventBus (交易连接消息交给 handleTradeMsg)
 */
public abstract class TradeBaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected QLHKMobileApp mApp;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApp = QLHKMobileApp.getInstance();
        setContentView(getLayoutId());
        // The layout must be set before ButterKnife.bind, because binding looks up the views in
        // it.
        unbinder = ButterKnife.bind(this);
        // EventBus throws if the same subscriber is registered twice, so the isRegistered guard
        // keeps onCreate from failing on a repeat registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    /** 登录页返回 true */
    protected boolean isLoginPage() {
        return false;
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** 带标题的提示框, 只有"确定" */
    protected void showHintDialogByTitle(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
    }

    /** 确认提示框, cancelable 为 false 时只能点"确定"关闭 */
    protected void showConfirmDialog(Context context, String title, String msg, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton("确定", null).show();
    }

    protected void showProgressDialog(Context context, String msg) {
        // Closing any earlier dialog first keeps a single dialog in progressDialog, so an older
        // one is not left on screen with no reference to close it.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(context, "", msg);
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /** 等待框, timeoutMs 后仍未关闭(应答未到)则自行关闭 */
    protected void showLoading(Context context, String msg, long timeoutMs) {
        showProgressDialog(context, msg);
        // shown captures this dialog, so the delayed task closes it only if nothing replaced or
        // dismissed it meanwhile. For example, showLoading at 0s with 5000ms, then another dialog
        // at 2s: at 5s progressDialog is not shown, and the newer dialog stays open.
        ProgressDialog shown = progressDialog;
        getWindow().getDecorView().postDelayed(() -> {
            if (progressDialog == shown) {
                dismissProgressDialog();
            }
        }, timeoutMs);
    }

    /** 关闭 showLoading 的等待框 */
    protected void cancelDetailRequest() {
        dismissProgressDialog();
    }

    protected void hideSoftInput(Context context) {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** 交易连接消息: 207/208/210 断开, 209 超时 */
    protected void handleTradeMsg(int msgId) {
    }

    /** 交易连接状态变化(断开、超时), type 为连接消息号 */
    protected void onNetStatusChanged(int type) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeMsg(HK_DisconnectEvent event) {
        handleTradeMsg(event.getMsgId());
        onNetStatusChanged(event.getMsgId());
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering connection messages to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
