package com.obnonia.wealth.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obnonia.wealth.R;

/**
 * 已登录时"我的"页底部的退出登录
 */
public class LoginedView extends LinearLayout {
    private OnLogoutListener listener;

    public interface OnLogoutListener {
        void onLogout();
    }

    public LoginedView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ql_mine_logined_view, this, true);
        findViewById(R.id.tv_logout).setOnClickListener(v -> {
            if (listener != null) {
                listener.onLogout();
            }
        });
    }

    public void setOnLogoutListener(OnLogoutListener listener) {
        this.listener = listener;
    }
}
