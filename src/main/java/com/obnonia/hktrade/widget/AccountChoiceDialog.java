/*
 * Bottom-anchored account picker built on a Dialog. Callers construct it, call init once to
 * inflate the layout and wire the list and the buttons, then fill it with setData and show it. The
 * dialog keeps its own copy of the account list, and the adapter reads that copy together with the
 * current account string. Because of this, a row click maps its position straight to the same list
 * entry that is passed to the listener.
 */
package com.obnonia.hktrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.common.jsonbean.LoginedAccountInfo;
import com.obnonia.hktrade.common.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择交易账户 (屏幕底部): 登录过的账户 (券商图标、名称、账号, 当前账户打勾), 添加账户, 取消.
 * 点账户或添加账户时先关闭再回调
 */
public class AccountChoiceDialog extends Dialog {
    private final boolean canceledOnTouchOutside;
    /**
     * This is an owned copy that setData refills, so later changes to the caller's list do not
     * reach the adapter until setData runs again.
     */
    private final List<LoginedAccountInfo> accounts = new ArrayList<>();
    private String currentAccount;
    private OnLoginedClickListener onLoginedClickListener;
    private AccountAdapter adapter;

    public interface OnLoginedClickListener {
        void onItemClick(int position, LoginedAccountInfo accountInfo);

        void onAddAccount();
    }

    /**
     * @param canceledOnTouchOutside 点框外是否关闭
     */
    public AccountChoiceDialog(Context context, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Must run before setData, because setData uses the adapter created here; calling setData
     * first throws a NullPointerException.
     */
    public void init() {
        setContentView(R.layout.ql_dialog_account_choice);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        adapter = new AccountAdapter();
        ListView listView = findViewById(R.id.lv_account);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog is dismissed before the callback, so a listener that opens another screen
            // or dialog does so after this one has closed.
            dismiss();
            if (onLoginedClickListener != null) {
                // position indexes accounts directly, which matches the rows shown because the
                // adapter reads the same list.
                onLoginedClickListener.onItemClick(position, accounts.get(position));
            }
        });
        findViewById(R.id.tv_add_account).setOnClickListener(v -> {
            dismiss();
            if (onLoginedClickListener != null) {
                onLoginedClickListener.onAddAccount();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Replaces the whole list; the row whose account equals currentAccount gets the check mark. A
     * null list throws from addAll.
     */
    public void setData(List<LoginedAccountInfo> list, String currentAccount) {
        accounts.clear();
        accounts.addAll(list);
        this.currentAccount = currentAccount;
        adapter.notifyDataSetChanged();
    }

    public void setOnLoginedClickListener(OnLoginedClickListener onLoginedClickListener) {
        this.onLoginedClickListener = onLoginedClickListener;
    }

    private class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public LoginedAccountInfo getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every field is set again below, so nothing carries
            // over from the account the row showed before.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.ql_item_account_choice, parent, false);
            LoginedAccountInfo info = accounts.get(position);
            // Resource id 0 leaves the icon empty when the account has no icon name.
            int icon = TextUtils.isEmpty(info.qsIcon) ? 0 : ImageUtils.getImageRes(getContext(), info.qsIcon);
            ((ImageView) view.findViewById(R.id.iv_qs_icon)).setImageResource(icon);
            ((TextView) view.findViewById(R.id.tv_qs_name)).setText(info.qsName);
            ((TextView) view.findViewById(R.id.tv_account)).setText(info.account);
            // INVISIBLE rather than GONE keeps the check column's space, so rows stay aligned. A
            // null current account matches only an account that is also null.
            view.findViewById(R.id.iv_check).setVisibility(TextUtils.equals(info.account, currentAccount) ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
