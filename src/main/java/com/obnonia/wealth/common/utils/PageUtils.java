/*
 * Static helpers that start activities through plain Intents; no new-task flag is added, so
 * callers pass an Activity context.
 */
package com.obnonia.wealth.common.utils;

import android.content.Context;
import android.content.Intent;

import com.obnonia.hktrade.trade.activity.TradeWebViewActivity;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.hq.login.LoginActivity;

/**
 * 页面跳转: H5 页面、网页、本地页面和登录页
 */
public class PageUtils {

    /**
     * 打开 H5 页面, path 接在 ini [h5] url 之后; h5Title 为 true 时标题取网页自己的标题
     */
    public static void openH5(Context context, String title, String path, boolean h5Title) {
        String base = QlgHqApp.getInstance().getMIniFile().readString("h5", "url", "");
        Intent intent = new Intent(context, TradeWebViewActivity.class);
        intent.putExtra("title", h5Title ? null : title);
        // Joined with no separator, so the slash between them must come from one side or the
        // other. With no [h5] url in the ini, the path is used alone.
        intent.putExtra("url", base + path);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, TradeWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls, String label) {
        Intent intent = new Intent(context, cls);
        // The label extra is only attached here; how it is used is up to the started activity.
        intent.putExtra("label", label);
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
