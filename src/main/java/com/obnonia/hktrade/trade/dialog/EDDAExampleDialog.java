/*
 * Title-less dialog showing a sample proof document; its confirm button only dismisses it.
 */
package com.obnonia.hktrade.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.gallenor.hktrade.R;

/**
 * 证明文件示例
 */
public class EDDAExampleDialog extends Dialog {
    public EDDAExampleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trade_dialog_edda_example);
        findViewById(R.id.tvSure).setOnClickListener(v -> dismiss());
    }
}
