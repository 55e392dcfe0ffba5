/*
 * Lazily parses one asset JSON file into a process-wide singleton. The first getInstance call
 * opens the asset through the application context and lets Gson map the file's top-level keys onto
 * the snake_case fields of the same name. Later calls return the same object. The getters hand out
 * the parsed lists and map directly, so every caller shares the same instances.
 */
package com.obnonia.hktrade.common.jsonbean;

import android.content.Context;

import com.google.gson.Gson;
import com.obnonia.hktrade.app.QLHKMobileApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交易模块的 JSON 配置(assets/hktrade_config.json), 首次使用时读入
 */
public class JsonConfig {
    private static final String CONFIG_FILE = "hktrade_config.json";
    private static JsonConfig instance;

    private ArrayList<MaximumSupportMoneytypesBean> maximum_support_moneytypes;
    private List<TradeHqMarketConfigBean> trade_hq_market;
    private List<MarketBean> markets;
    private Map<String, TableProtocolConfigBean> table_protocol;
    private HomePageConfigBean homepage;
    private BuySellRelateDataBean buy_sell_page;

    /**
     * synchronized, so two threads calling first at the same time cannot both parse the file or
     * see a half-set instance.
     */
    public static synchronized JsonConfig getInstance() {
        if (instance == null) {
            instance = load(QLHKMobileApp.getInstance().getAppContext());
        }
        return instance;
    }

    private static JsonConfig load(Context context) {
        // try-with-resources closes the reader, and with it the asset stream, even when Gson
        // throws while parsing.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
            return new Gson().fromJson(reader, JsonConfig.class);
        } catch (IOException e) {
            // A missing or unreadable file becomes an unchecked exception, so getInstance throws
            // instead of returning null. instance stays null, and the next call tries to load
            // again.
            throw new IllegalStateException("读取配置失败: " + CONFIG_FILE, e);
        }
    }

    /**
     * 支持的币种, 按显示顺序
     */
    public ArrayList<MaximumSupportMoneytypesBean> getMaximumSupportMoneytypesBeans() {
        return maximum_support_moneytypes;
    }

    /**
     * 交易市场与行情市场的对应
     */
    public List<TradeHqMarketConfigBean> getTradeHqMarket() {
        return trade_hq_market;
    }

    public List<MarketBean> getMarkets() {
        return markets;
    }

    /**
     * 列表协议, 以协议名(如 holdstock_protocol)为键
     */
    public Map<String, TableProtocolConfigBean> getTableProtocolMap() {
        return table_protocol;
    }

    public HomePageConfigBean getHomePage() {
        return homepage;
    }

    public BuySellRelateDataBean getBuySellPage() {
        return buy_sell_page;
    }

    /**
     * 市场配置
     */
    public static class MarketBean {
        private MinStep min_step;

        public MinStep getMin_step() {
            return min_step;
        }

        public static class MinStep {
            public boolean isUseNewJW;//是否使用新价位
            public boolean isShowBJ;//是否显示点击报价
        }
    }
}
