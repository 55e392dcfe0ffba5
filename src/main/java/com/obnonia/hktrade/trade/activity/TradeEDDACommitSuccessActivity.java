/*
 * Confirmation page shown after a submission. The back arrow and the finish button both simply
 * close it.
 */
package com.obnonia.hktrade.trade.activity;

import android.widget.TextView;

import com.obnonia.hktrade.base.TradeBaseActivity;
import com.gallenor.hktrade.R;

/**
 * eDDA 资料提交成功 ("type" 0: 银行账户)
 */
public class TradeEDDACommitSuccessActivity extends TradeBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.trade_edda_commit_success_activity;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("提交成功");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tvFinish).setOnClickListener(v -> finish());
        // A missing type extra defaults to 0, so the bank-account message is shown. Any other type
        // leaves tvMessage as the layout sets it.
        if (getIntent().getIntExtra("type", 0) == 0) {
            ((TextView) findViewById(R.id.tvMessage)).setText("银行账户资料已提交，请等待审核");
        }
    }
}
