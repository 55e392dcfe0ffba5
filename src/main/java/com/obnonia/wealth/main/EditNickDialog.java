package com.obnonia.wealth.main;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.obnonia.wealth.R;

/**
 * 修改昵称对话框
 */
public class EditNickDialog {
    private final Context context;
    private Dialog dialog;
    private EditText etNick;
    private OnEditNickListener listener;

    public interface OnEditNickListener {
        void onEditNick(String nick);
    }

    public EditNickDialog(Context context) {
        this.context = context;
    }

    public EditNickDialog builder() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.ql_dialog_edit_nick);
        etNick = dialog.findViewById(R.id.et_nick);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onEditNick(etNick.getText().toString());
            }
        });
        return this;
    }

    public void setNick(String nick) {
        etNick.setText(nick);
        etNick.setSelection(nick.length());
    }

    public void setOnEditNickListener(OnEditNickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
