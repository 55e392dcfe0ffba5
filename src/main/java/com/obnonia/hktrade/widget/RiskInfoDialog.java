/*
 * A dialog that shows risk text set beforehand and closes on its OK button. setRiskText must be
 * called before the first show, because onCreate copies the text into the view only once.
 */
package com.obnonia.hktrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.gallenor.hktrade.R;

/**
 * 风险揭示对话框: 显示券商配置的风险揭示文字
 */
public class RiskInfoDialog extends Dialog {
    private String riskText;

    public RiskInfoDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public void setRiskText(String riskText) {
        this.riskText = riskText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_dialog_risk_info);
        ((TextView) findViewById(R.id.tv_risk_text)).setText(riskText);
        findViewById(R.id.btn_risk_ok).setOnClickListener(v -> dismiss());
    }
}
