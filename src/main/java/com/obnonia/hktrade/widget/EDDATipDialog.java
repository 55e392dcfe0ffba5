/*
 * An untitled dialog showing a fixed eDDA explanation layout, which closes when its confirm view
 * is tapped.
 */
package com.obnonia.hktrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.gallenor.hktrade.R;

/**
 * eDDA 说明
 */
public class EDDATipDialog extends Dialog {
    public EDDATipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trade_dialog_edda_tip);
        findViewById(R.id.tvSure).setOnClickListener(v -> dismiss());
    }
}
