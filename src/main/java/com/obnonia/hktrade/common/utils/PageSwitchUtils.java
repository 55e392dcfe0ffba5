/*
 * Opens TradeWebViewActivity with a title, a URL and an integer value as extras, either for any
 * page or for a stock detail page built from market and code.
 */
package com.obnonia.hktrade.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallenor.base.bean.StockInfo;
import com.obnonia.hktrade.trade.activity.TradeWebViewActivity;

public class PageSwitchUtils {
    /** 打开网页; value 在页面关闭时随 LoginEvent(5) 带回 */
    public static void openWebPage(Context context, String title, String url, int value) {
        Intent intent = new Intent(context, TradeWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("value", value);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 个股行情详情页 (行情服务的网页), 标题为证券名称 */
    public static final String STOCK_DETAIL_URL = "http://hq.stockapp.example/quote/detail";

    public static void toStockDetail(Context context, StockInfo stockInfo) {
        // Market and code go into the query string as they are. The title falls back to the code
        // when the name is null, and value is 0.
        String url = STOCK_DETAIL_URL + "?market=" + stockInfo.market + "&code=" + stockInfo.code;
        openWebPage(context, stockInfo.name == null ? stockInfo.code : stockInfo.name, url, 0);
    }
}
