package com.obnonia.hktrade.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.gallenor.base.utils.ToastUtils;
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
    protected Context context;
    protected QLHKMobileApp mApp;
    protected QLHKMobileApp app;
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
        mContext = context = this;
        mApp = app = QLHKMobileApp.getInstance();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    protected void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
    }

    /** 交易连接消息: 207/208/210 断开, 209 超时 */
    protected void handleTradeMsg(int msgId) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeMsg(HK_DisconnectEvent event) {
        handleTradeMsg(event.getMsgId());
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
