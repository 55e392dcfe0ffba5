/*
 * Asks for the trade password in a layout-based dialog and reports the outcome through an optional
 * IClickCallBack set before showing. Confirm only checks that the field is non-empty, stores the
 * text in the app-wide trade login info, closes, and then calls onConfirm. Cancel closes and calls
 * onCancel.
 */
package com.obnonia.hktrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.trade.view.IClickCallBack;

/**
 * 下单前输入交易密码 (交易密码清空设置 setting_clear 要求时弹出). 确定: 密码为空时提示并留在框内;
 * 否则记为本次会话的交易密码 (随之后的委托发出, 由服务器校验), 关闭并回调 onConfirm. 取消: 关闭并回调 onCancel
 */
public class TradePwdClearDialog extends Dialog {
    /**
     * May stay null; both buttons check it before calling.
     */
    private IClickCallBack clickCallBack;

    public TradePwdClearDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public void setClickCallBack(IClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_dialog_trade_pwd);
        final EditText etPwd = findViewById(R.id.et_trade_pwd);
        final TextView tvError = findViewById(R.id.tv_pwd_error);
        findViewById(R.id.btn_dialog_negative).setOnClickListener(v -> {
            dismiss();
            if (clickCallBack != null) {
                clickCallBack.onCancel();
            }
        });
        findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            // Taken as typed, without trimming, so leading or trailing spaces count as part of the
            // password.
            String pwd = etPwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                // The dialog stays open, and the error text stays visible until the dialog closes;
                // typing does not hide it.
                tvError.setText(R.string.trade_pwd_hint);
                tvError.setVisibility(View.VISIBLE);
                return;
            }
            // Stored before dismiss and onConfirm, so the callback already sees the new password.
            QLHKMobileApp.getInstance().tradeLoginInfo.tradePwd = pwd;
            dismiss();
            if (clickCallBack != null) {
                clickCallBack.onConfirm();
            }
        });
    }
}
