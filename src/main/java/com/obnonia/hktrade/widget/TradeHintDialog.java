/*
 * Builds a non-cancelable confirm dialog from its constructor arguments and fills the layout in
 * onCreate. The message is rendered as HTML. An empty cancel text hides that button, and an empty
 * confirm text keeps the layout's own label. Confirm runs in a fixed order: close the dialog, run
 * the listener, then finish the host page when asked.
 */
package com.obnonia.hktrade.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallenor.hktrade.R;

/**
 * 交易提示框: 文字可带 HTML (如 &lt;font color&gt;), 取消文字为空时只有确定.
 * 点确定: 关闭, 回调 SureClickListener (可为空), finishWhenConfirm 时关闭所在页面
 */
public class TradeHintDialog extends Dialog {
    private final Context context;
    private final String message;
    private final String negativeText;
    private final String positiveText;
    private final boolean finishWhenConfirm;
    private final SureClickListener sureClickListener;

    public interface SureClickListener {
        void onSure();
    }

    public TradeHintDialog(Context context, String message, String negativeText, String positiveText,
                           boolean finishWhenConfirm, SureClickListener sureClickListener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.message = message;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        this.finishWhenConfirm = finishWhenConfirm;
        this.sureClickListener = sureClickListener;
        // Back key and outside touches do not close it, so the buttons are the only ways out; with
        // the cancel button hidden, confirm is the only exit.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_trade_common_dialog);
        ((TextView) findViewById(R.id.tv_dialog_msg)).setText(Html.fromHtml(message == null ? "" : message));
        Button positive = findViewById(R.id.btn_dialog_positive);
        Button negative = findViewById(R.id.btn_dialog_negative);
        if (!TextUtils.isEmpty(positiveText)) {
            positive.setText(positiveText);
        }
        if (TextUtils.isEmpty(negativeText)) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(negativeText);
        }
        negative.setOnClickListener(v -> dismiss());
        positive.setOnClickListener(v -> {
            dismiss();
            if (sureClickListener != null) {
                sureClickListener.onSure();
            }
            // Finishes only when the Context passed in is itself an Activity; any other Context
            // leaves the page open even with finishWhenConfirm set.
            if (finishWhenConfirm && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }
}
