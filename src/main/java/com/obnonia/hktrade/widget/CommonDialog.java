/*
 * Dialog with two build paths that share initView. showDialog inflates the common layout and shows
 * the text. showListDialog also inflates a caller layout into the content frame and turns its list
 * into a single-choice list. The button handlers check the listView field to decide what to
 * report: the checked row for the list form, or the Dialog button constants otherwise. With no
 * listener set, either button simply dismisses the dialog.
 */
package com.obnonia.hktrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.hktrade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用对话框: 标题、文字与确定/取消 (showDialog); 或给定布局中的单选列表 (showListDialog, 布局里的 ListView
 * 为 R.id.listview, 点确定时选中的行号作为 whichBtnID, 未选为 -1). 取消按钮文字为空时不显示.
 * 按钮只回调监听, 由监听决定是否关闭对话框.
 */
public class CommonDialog extends Dialog {
    private final String title;
    private final String message;
    private final int layoutRes;
    private final String positiveText;
    private final String negativeText;
    private OnDialogListener onDialogListener;
    /**
     * Set only by showListDialog; it stays null for the text form, and that is how the button
     * handlers tell the two forms apart.
     */
    private ListView listView;

    public interface OnDialogListener {
        void dialogNegativeListener(View v, DialogInterface dialog, int whichBtnID);

        void dialogPositiveListener(View v, DialogInterface dialog, int whichBtnID);
    }

    public CommonDialog(Context context, String title, String message, String positiveText, String negativeText) {
        this(context, title, message, 0, positiveText, negativeText);
    }

    public CommonDialog(Context context, int layoutRes, String title, String positiveText, String negativeText) {
        this(context, title, null, layoutRes, positiveText, negativeText);
    }

    /**
     * layoutRes 0 marks the text-only form; only showListDialog inflates it.
     */
    private CommonDialog(Context context, String title, String message, int layoutRes, String positiveText,
                         String negativeText) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.message = message;
        this.layoutRes = layoutRes;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    /** 监听可在显示之后再设 */
    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public void showDialog() {
        // Each call sets the content view again and rebinds both button handlers before showing.
        initView();
        show();
    }

    public void showListDialog() {
        initView();
        // The frame is made visible only for the list form, and the caller's layout is attached
        // inside it.
        FrameLayout content = findViewById(R.id.fl_dialog_content);
        content.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, content, true);
        listView = view.findViewById(R.id.listview);
        // 列表行换成单选样式, 内容仍取布局给的条目
        ListAdapter entries = listView.getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; entries != null && i < entries.getCount(); i++) {
            items.add(entries.getItem(i));
        }
        // Single-choice mode is what lets getCheckedItemPosition report the tapped row to the
        // buttons; before any tap it returns -1.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        show();
    }

    private void initView() {
        setContentView(R.layout.ql_trade_common_dialog);
        TextView tvTitle = findViewById(R.id.tv_dialog_title);
        // An empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        TextView tvMsg = findViewById(R.id.tv_dialog_msg);
        if (TextUtils.isEmpty(message)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(message);
        }
        Button positive = findViewById(R.id.btn_dialog_positive);
        Button negative = findViewById(R.id.btn_dialog_negative);
        // An empty positive text keeps the layout's default label; the positive button is always
        // shown.
        if (!TextUtils.isEmpty(positiveText)) {
            positive.setText(positiveText);
        }
        if (TextUtils.isEmpty(negativeText)) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(negativeText);
        }
        positive.setOnClickListener(v -> {
            if (onDialogListener != null) {
                // In the text form whichBtnID is Dialog's BUTTON_POSITIVE; in the list form it is
                // the checked row, or -1 when nothing is checked. With a listener set, the
                // listener must dismiss the dialog itself.
                onDialogListener.dialogPositiveListener(v, this, listView != null ? listView.getCheckedItemPosition() : BUTTON_POSITIVE);
            } else {
                dismiss();
            }
        });
        negative.setOnClickListener(v -> {
            if (onDialogListener != null) {
                // The list form reports the checked row for the negative button too, so there the
                // buttons are told apart by which callback fired, not by whichBtnID.
                onDialogListener.dialogNegativeListener(v, this, listView != null ? listView.getCheckedItemPosition() : BUTTON_NEGATIVE);
            } else {
                dismiss();
            }
        });
    }
}
