/*
 * Static page for online account opening: supplies its layout to the base activity and in initView
 * sets the title and wires back to finish.
 */
package com.obnonia.hktrade.trade.login.activity;

import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.base.TradeBaseActivity;

/**
 * 在线开户: 显示开户二维码, 扫码后在手机上办理开户
 */
public class ShowQrCodeActivity extends TradeBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_show_qr_code;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("在线开户");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
