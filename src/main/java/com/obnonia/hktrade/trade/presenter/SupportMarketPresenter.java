/*
 * Loads the broker's supported markets from its configuration and passes them to the view.
 * requestMarkets takes the support_markets array through JsonParseUtil, turns it back into text
 * and lets Gson map it to a MarketTagBean list. Nothing is caught here, so a parse failure reaches
 * the caller instead of the view.
 */
package com.obnonia.hktrade.trade.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.hktrade.common.utils.JsonParseUtil;
import com.obnonia.hktrade.trade.bean.MarketTagBean;
import com.obnonia.hktrade.trade.view.IMarketView;

import java.util.List;

/**
 * 券商支持的交易市场: 券商交易配置(qsConfig, 如 trade_server101.json)的 support_markets 节点, 每项一个市场的设置.
 * 读完即回调, 调用方随后按市场取币种
 */
public class SupportMarketPresenter {
    private final Context context;
    private final IMarketView view;

    public SupportMarketPresenter(Context context, IMarketView view) {
        this.context = context;
        this.view = view;
    }

    public void requestMarkets(String qsConfig) {
        String json = new JsonParseUtil(context, qsConfig).getJsonArray("support_markets").toString();
        List<MarketTagBean> markets = new Gson().fromJson(json, new TypeToken<List<MarketTagBean>>() {
        }.getType());
        view.onMarketTags(markets);
    }
}
