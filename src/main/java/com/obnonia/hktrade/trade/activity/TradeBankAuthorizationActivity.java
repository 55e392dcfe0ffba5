/*
 * Read-only page showing one bank account's bank name, account number, account holder name, status
 * name and remark, all taken from the BankAccountItem parcelable extra.
 */
package com.obnonia.hktrade.trade.activity;

import android.widget.TextView;

import com.obnonia.hktrade.base.TradeBaseActivity;
import com.obnonia.hktrade.trade.bean.BankAccountItem;
import com.gallenor.hktrade.R;

/**
 * 银行账户的 eDDA 授权信息 ("BankAccountItem")
 */
public class TradeBankAuthorizationActivity extends TradeBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.trade_bank_authorization_activity;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("银行授权");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        BankAccountItem item = getIntent().getParcelableExtra("BankAccountItem");
        // Without the extra, the text views keep whatever the layout gives them. The page still
        // opens and the back arrow still closes it.
        if (item != null) {
            ((TextView) findViewById(R.id.tvBankName)).setText(item.BankName);
            ((TextView) findViewById(R.id.tvBankAccount)).setText(item.BAccount);
            ((TextView) findViewById(R.id.tvPayerName)).setText(item.BOpenAccount);
            ((TextView) findViewById(R.id.tvStatus)).setText(item.StatusName);
            ((TextView) findViewById(R.id.tvRemark)).setText(item.Remark);
        }
    }
}
