/*
 * Reads a broker configuration JSON from the app's assets and hands the parsed QsInfo to the view.
 * The whole load runs synchronously inside loadQsInfo, between showLoading and hideLoading. The
 * view always gets exactly one onQsInfoLoaded call, with null on any failure.
 */
package com.obnonia.hktrade.trade.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnonia.hktrade.trade.bean.QsInfo;
import com.obnonia.hktrade.trade.view.IQsParView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 读取券商的交易服务器配置 (assets 下的 trade_server*.json): stockjobber_info 节点为券商信息,
 * stockjobber_nomal.ver 为配置版本
 */
public class QsParPresenter {
    private final IQsParView view;

    public QsParPresenter(IQsParView view) {
        this.view = view;
    }

    public void loadQsInfo(Context context, String tradeFile) {
        view.showLoading();
        QsInfo info = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open(tradeFile), "UTF-8")) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            info = new Gson().fromJson(root.get("stockjobber_info"), QsInfo.class);
            JsonElement normal = root.get("stockjobber_nomal");
            // ver is copied only when the broker info parsed and stockjobber_nomal exists with a
            // ver key; a stockjobber_nomal that is not an object throws, and the result becomes
            // null.
            if (info != null && normal != null && normal.getAsJsonObject().has("ver")) {
                info.version = normal.getAsJsonObject().get("ver").getAsString();
            }
        } catch (IOException | RuntimeException e) {
            // 没有该配置或内容有误: 交给页面提示解析失败
            info = null;
        }
        view.hideLoading();
        view.onQsInfoLoaded(info);
    }
}
