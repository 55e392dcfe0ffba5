/*
 * A non-cancelable dialog with a progress layout. The message is stored in the constructor and
 * written to the text view in onCreate, which hides the view when the message is null or empty.
 */
package com.obnonia.hktrade.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.gallenor.hktrade.R;

/**
 * 进度提示框: 转圈与一行文字 (文字为空时不显示)
 */
public class ProgressDialogUtils extends Dialog {
    private final String msg;

    public ProgressDialogUtils(Context context, String msg) {
        super(context);
        // requestWindowFeature must run before any content is set, so it runs here ahead of the
        // setContentView in onCreate. Because the dialog is not cancelable, the back key does not
        // close it and the caller must dismiss it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_progress_dialog);
        TextView message = findViewById(R.id.tv_progress_msg);
        message.setText(msg);
        message.setVisibility(TextUtils.isEmpty(msg) ? TextView.GONE : TextView.VISIBLE);
    }
}
