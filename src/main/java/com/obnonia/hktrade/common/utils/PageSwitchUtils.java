package com.obnonia.hktrade.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obnonia.hktrade.trade.activity.TradeWebViewActivity;

public class PageSwitchUtils {
    /** 打开网页; value 在页面关闭时随 LoginEvent(5) 带回 */
    public static void openWebPage(Context context, String title, String url, int value) {
        Intent intent = new Intent(context, TradeWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("value", value);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
