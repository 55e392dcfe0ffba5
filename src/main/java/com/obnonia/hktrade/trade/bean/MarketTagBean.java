/*
 * Per-market trading settings for a broker: currency, icon, and nested rules for quote timeliness
 * hints, price step, minimum lot and the allowed order and strategy types. MinStepBean and
 * MinTradeBean each choose their value source by firstSource, so a reader must branch on it before
 * using unit, priceTablePath or cfgvalue.
 */
package com.obnonia.hktrade.trade.bean;

import java.util.List;

/**
 * 券商支持的交易市场及其设置
 */
public class MarketTagBean {
    public int tradeMarketId;//交易市场
    public int moneyType;//币种
    public String icon;//市场图标
    public HqSourceBean hqSourceBean;//行情时效提示
    public MinStepBean minStepBean;//价格步长
    public MinTradeBean minTradeBean;//最少交易数量
    public List<SubType> quotationInfo;//盘别: id 为委托的 orderType, 1 为不填价格的竞价盘; buySell 0 买卖都可, 1 仅买, 2 仅卖
    public List<SubType> strategyInfo;//策略

    /**
     * 行情时效对应的提示文字
     */
    public static class HqSourceBean {
        public String nohqtip;//无行情
        public String t1Tip;//T+1 行情
        public String delayTip;//延时行情
    }

    /**
     * 一个交易市场的行情时效: 0 无行情, 1 T+1, 2 延时, 3 及以上为实时
     */
    public static class TimeLinessBean {
        public int tradeMarketId;
        public int moneyType;
        public HqSourceBean mHqSourceBean;
        /**
         * Compare against the levels in the class comment; any value of 3 or more counts as real
         * time.
         */
        public int timeLiness;
    }

    /**
     * firstSource: 0 取行情价位, 1 取配置 unit, 2 按价格查价位表(港股价位表或 priceTablePath 文件)
     */
    public static class MinStepBean {
        public int firstSource;
        public String unit;
        public String priceTablePath;
    }

    /**
     * firstSource: 0 取行情每手数量, 1 取配置 cfgvalue
     */
    public static class MinTradeBean {
        public int firstSource;
        public int cfgvalue;
    }
}
