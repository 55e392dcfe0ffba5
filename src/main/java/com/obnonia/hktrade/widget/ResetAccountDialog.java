/*
 * A dialog that takes a phone number and asks Trade0212Presenter to reset the account; the
 * presenter reports back to the ITrade0212View given at construction. The presenter is registered
 * while the dialog is started and unregistered when it stops. Confirm shows a spinner and disables
 * the button until stopLoading or refresh is called.
 */
package com.obnonia.hktrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.trade.presenter.Trade0212Presenter;
import com.obnonia.hktrade.trade.view.ITrade0212View;

/**
 * 找回账户对话框: 输入登记的手机号码, 向交易服务器发找回账户请求 (0x0212), 结果交给 ITrade0212View
 */
public class ResetAccountDialog extends Dialog {
    private final Trade0212Presenter presenter;
    private EditText etPhone;
    private Button btnConfirm;
    private ProgressBar pbLoading;

    public ResetAccountDialog(Context context, ITrade0212View view) {
        super(context, R.style.MyDialog);
        presenter = new Trade0212Presenter(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_dialog_reset_account);
        etPhone = findViewById(R.id.et_phone);
        btnConfirm = findViewById(R.id.btn_reset_confirm);
        pbLoading = findViewById(R.id.pb_loading);
        findViewById(R.id.iv_reset_close).setOnClickListener(v -> dismiss());
        btnConfirm.setOnClickListener(v -> {
            // The button stays disabled so another tap can't send a second request while one is
            // pending; the phone text is trimmed and sent even if it is empty.
            pbLoading.setVisibility(View.VISIBLE);
            btnConfirm.setEnabled(false);
            presenter.resetAccount(etPhone.getText().toString().trim());
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.register();
    }

    @Override
    protected void onStop() {
        presenter.unregister();
        super.onStop();
    }

    /** 重新显示时清空输入 */
    public void refresh() {
        etPhone.setText("");
        stopLoading();
    }

    /**
     * Uses views created in onCreate, so it works only after the dialog has been shown once.
     * Nothing in this class calls it after a request, so the button stays disabled until the owner
     * calls it or refresh.
     */
    public void stopLoading() {
        pbLoading.setVisibility(View.GONE);
        btnConfirm.setEnabled(true);
    }
}
