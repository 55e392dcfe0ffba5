/*
 * Title-less two-button confirm dialog: callers set title and text with setContent, then receive
 * onSure or onCancel through a single listener. Neither button dismisses the dialog itself, so the
 * listener decides when to close it.
 */
package com.obnonia.hktrade.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.gallenor.hktrade.R;

/**
 * 通用确认框: 标题、内容, 取消 / 确定
 */
public class TradeCommonDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private OnSureClickListener onSureClickListener;

    public interface OnSureClickListener {
        void onSure();

        void onCancel();
    }

    public TradeCommonDialog(Context context) {
        super(context);
        // Done in the constructor before setContentView, because the window feature must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trade_dialog_common);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        findViewById(R.id.tvSure).setOnClickListener(v -> {
            // With no listener set, both buttons do nothing, cancel included.
            if (onSureClickListener != null) {
                onSureClickListener.onSure();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            if (onSureClickListener != null) {
                onSureClickListener.onCancel();
            }
        });
    }

    public void setContent(String title, String content) {
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        onSureClickListener = listener;
    }
}
