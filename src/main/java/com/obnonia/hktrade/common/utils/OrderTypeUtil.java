/*
 * Classifies trade-type strings and market numbers against fixed constant sets, so order screens
 * call these predicates instead of comparing codes themselves. Several checks only forward to
 * another one: isGtdTrade to isNormalType, isHkStock to isAnPanTrade, isAuctionTradeType to isBuy,
 * allowFreightInAuction to isSell and needDefaultStep to isAShareMarket. Each string test calls
 * equals on the constant, so a null type is false in all of them.
 */
package com.obnonia.hktrade.common.utils;

import com.obnonia.hktrade.widget.StrategyTypeView;

/**
 * 交易类型与交易市场的判断
 * 交易类型: nt001 买入, nt002 卖出, nt011 暗盘买入, nt012 暗盘卖出, nt014 策略买入, nt015 策略卖出
 */
public class OrderTypeUtil {

    /**
     * 买入类(买入、暗盘买入、策略买入)
     */
    public static boolean isBuy(String type) {
        return "nt001".equals(type) || "nt011".equals(type) || "nt014".equals(type);
    }

    /**
     * 卖出类(卖出、暗盘卖出、策略卖出)
     */
    public static boolean isSell(String type) {
        return "nt002".equals(type) || "nt012".equals(type) || "nt015".equals(type);
    }

    /**
     * 普通买卖
     */
    public static boolean isNormalType(String type) {
        return "nt001".equals(type) || "nt002".equals(type);
    }

    public static boolean isAnPanTrade(String type) {
        return "nt011".equals(type) || "nt012".equals(type);
    }

    public static boolean isStrategyTrade(String type) {
        return "nt014".equals(type) || "nt015".equals(type);
    }

    /**
     * 可选有效期(当日有效/GTC/GTD)的普通买卖
     */
    public static boolean isGtdTrade(String type) {
        return isNormalType(type);
    }

    /**
     * 策略编号: 普通买卖 0 当日有效、1 GTD、2 GTC; 策略单 3 当日有效、4 GTC、5 GTD (编号 3 及以上为策略单)
     *
     * @param strategyType StrategyTypeView 的 TYPE_DAY / TYPE_GTC / TYPE_GTD
     */
    public static int getStrategyNum(String type, int strategy, int strategyType) {
        // Strategy trades map to 3 to 5 and all other types to 0 to 2. For example, nt014 with
        // TYPE_GTC gives 4 and nt001 with TYPE_GTD gives 1; a strategyType that is neither GTD nor
        // GTC gets the day value.
        if (isStrategyTrade(type)) {
            return strategyType == StrategyTypeView.TYPE_GTD ? 5 : strategyType == StrategyTypeView.TYPE_GTC ? 4 : 3;
        }
        return strategyType == StrategyTypeView.TYPE_GTD ? 1 : strategyType == StrategyTypeView.TYPE_GTC ? 2 : 0;
    }

    /**
     * 港股暗盘行情: 价格取买卖5档, 按 priceTimes 换算
     */
    public static boolean isHkStock(String type) {
        return isAnPanTrade(type);
    }

    /**
     * 竞价盘(无价格)下数量按交易单位增减的类型: 买入类没有可买数量可参照
     */
    public static boolean isAuctionTradeType(String type) {
        return isBuy(type);
    }

    /**
     * 竞价盘下仍可选仓位的类型: 卖出类按持仓计算仓位
     */
    public static boolean allowFreightInAuction(String type) {
        return isSell(type);
    }

    public static String getTypeName(String type) {
        // A null or unknown code yields an empty name instead of failing.
        if (type == null) {
            return "";
        }
        switch (type) {
            case "nt001":
                return "买入";
            case "nt002":
                return "卖出";
            case "nt011":
                return "暗盘买入";
            case "nt012":
                return "暗盘卖出";
            case "nt014":
                return "策略买入";
            case "nt015":
                return "策略卖出";
            default:
                return "";
        }
    }

    /**
     * 策略单: 带策略编号的委托
     */
    public static boolean isStrategyOrder(int strategyNum) {
        // Any value above 0 counts, so a plain GTD (1) or GTC (2) order is also true here, as are
        // 3 to 5.
        return strategyNum > 0;
    }

    /**
     * 沪深交易市场(沪A 12、沪B 3、深A 128、深B 4)
     */
    public static boolean isAShareMarket(int market) {
        return market == 3 || market == 4 || market == 12 || market == 128;
    }

    /**
     * 美股交易市场 32~35
     */
    public static boolean isUsMarket(int market) {
        // The range is inclusive: 32, 33, 34 and 35 all match.
        return market >= 32 && market <= 35;
    }

    /**
     * 新加坡交易市场 36 (代码带 " SP" 后缀)
     */
    public static boolean isSpMarket(int market) {
        return market == 36;
    }

    /**
     * 交易服务器不给价位的市场(沪深), 缺省价位由本地补上
     */
    public static boolean needDefaultStep(int exchangeNum) {
        return isAShareMarket(exchangeNum);
    }
}
