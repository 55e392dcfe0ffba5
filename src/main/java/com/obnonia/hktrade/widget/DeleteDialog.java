/*
 * A message dialog with a confirm button and an optional cancel button, sized to the pixel width
 * and height given at construction. The message, button texts and listener are only held in fields
 * until onCreate. onCreate runs when the dialog is first shown and copies them into the layout, so
 * setting them after that does not change the views on screen.
 */
package com.obnonia.hktrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gallenor.hktrade.R;

/**
 * 提示/确认框: 一段文字与"是""否"两个按钮 (否的文字为空时只有一个按钮)
 */
public class DeleteDialog extends Dialog {
    private final int width;
    private final int height;
    private String message;
    private String yesText;
    private String noText;
    private onYesNoOnclickListener yesNoOnclickListener;

    /**
     * @param width      宽度 (像素)
     * @param height     高度 (像素), 0 为随内容
     * @param cancelable 返回键能否关闭
     */
    public DeleteDialog(Context context, int width, int height, boolean cancelable) {
        super(context, R.style.MyDialog);
        this.width = width;
        this.height = height;
        setCancelable(cancelable);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setYesNoOnclickListener(String yesText, String noText, onYesNoOnclickListener listener) {
        this.yesText = yesText;
        this.noText = noText;
        this.yesNoOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_delete_dialog);
        // A height of 0 or less means wrap content; e.g. width 600 and height 0 give a
        // 600-pixel-wide dialog as tall as its content.
        getWindow().setLayout(width, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        Button yes = findViewById(R.id.btn_yes);
        Button no = findViewById(R.id.btn_no);
        // An empty or null yesText keeps the label from the layout.
        if (!TextUtils.isEmpty(yesText)) {
            yes.setText(yesText);
        }
        if (TextUtils.isEmpty(noText)) {
            no.setVisibility(View.GONE);
        } else {
            no.setText(noText);
        }
        // Neither button dismisses the dialog; the listener decides, and with no listener the taps
        // do nothing.
        yes.setOnClickListener(v -> {
            if (yesNoOnclickListener != null) {
                yesNoOnclickListener.onYesClick();
            }
        });
        no.setOnClickListener(v -> {
            if (yesNoOnclickListener != null) {
                yesNoOnclickListener.onNoClick();
            }
        });
    }

    public interface onYesNoOnclickListener {
        void onYesClick();

        void onNoClick();
    }
}
