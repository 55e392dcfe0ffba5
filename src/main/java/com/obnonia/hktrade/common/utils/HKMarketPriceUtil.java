/*
 * Steps prices along the Hong Kong tick table, using int prices scaled by 10000. priceMode, set
 * through setPriceMode and read on every call, chooses which table is active. isOverPriceSteps
 * builds a 24-tick band around the latest price with stepPrice, and getPriceUnit reports the tick
 * for a given price.
 */
package com.obnonia.hktrade.common.utils;

import java.math.BigDecimal;

/**
 * 港股价位表. 价格放大 10000 倍计算; 分段界限和各段价位取 TradeUtil 的 priceBoundArray / priceStepArray:
 * 界限 [b(i), b(i+1)) 内价位为 v(i+1), 如 0.25~0.5 为 0.005, 10~20 为 0.02.
 * 价格模式(交易服务器 0x0602 给出的价格小数位数)为 3 时用另一张价位表 altPriceBoundArray / altPriceStepArray
 * (1 元以上仍为三位小数, 如 1~5 为 0.002)
 */
public class HKMarketPriceUtil {
    /** 委托价与最新价相差超过这么多个价位时提示 */
    private static final int MAX_PRICE_STEPS = 24;
    /**
     * Static, so all callers share it. It stays 0 until setPriceMode is called, which selects the
     * default table.
     */
    private static int priceMode;

    public static void setPriceMode(int mode) {
        priceMode = mode;
    }

    private static Integer[] bounds() {
        return priceMode == 3 ? TradeUtil.Companion.getAltPriceBoundArray() : TradeUtil.Companion.getPriceBoundArray();
    }

    private static Integer[] steps() {
        return priceMode == 3 ? TradeUtil.Companion.getAltPriceStepArray() : TradeUtil.Companion.getPriceStepArray();
    }

    /**
     * 委托价是否在最新价上下 24 个价位之外; 任一价格不能解析或最新价为 0 时为 false
     */
    public static boolean isOverPriceSteps(String price, String nowPrice) {
        int p;
        int now;
        try {
            p = DigitFormatUtil.toScaledInt(price, 4);
            now = DigitFormatUtil.toScaledInt(nowPrice, 4);
        } catch (NumberFormatException e) {
            return false;
        }
        // A latest price of 0 or below has no band, so no warning is given.
        if (now <= 0) {
            return false;
        }
        int up = now;
        int down = now;
        for (int i = 0; i < MAX_PRICE_STEPS; i++) {
            up = stepPrice(up, true);
            // The lower edge is clamped at 0 so that it cannot go negative.
            down = Math.max(stepPrice(down, false), 0);
        }
        return p > up || p < down;
    }

    /**
     * 价格加(up)或减一个价位, 不在价位上的价格先对齐到相邻价位. 超过价位表上限时不再增加
     */
    public static int stepPrice(int price, boolean up) {
        Integer[] b = bounds();
        Integer[] v = steps();
        for (int i = 0; i < b.length - 1; i++) {
            // Up uses [b(i), b(i+1)) and down uses (b(i), b(i+1)], so a price on a boundary takes
            // the higher segment's tick going up and the lower segment's tick going down. With a
            // tick of 50, 3020 goes up to 3050 and down to 3000, and 3000 goes down to 2950.
            if (up && price >= b[i] && price < b[i + 1]) {
                return (price / v[i + 1] + 1) * v[i + 1];
            }
            if (!up && price > b[i] && price <= b[i + 1]) {
                return (price - 1) / v[i + 1] * v[i + 1];
            }
        }
        // At or above the last bound, an up step leaves the price unchanged.
        return up ? price : price - v[1];
    }

    /**
     * 价格所在分段的价位, 如 25000(2.5) 为 "0.01"
     */
    public static String getPriceUnit(int price) {
        Integer[] b = bounds();
        Integer[] v = steps();
        int step = v[v.length - 1];
        for (int i = 0; i < b.length - 1; i++) {
            // Picks the first segment whose upper bound is above the price; beyond the table, the
            // last tick is used.
            if (price < b[i + 1]) {
                step = v[i + 1];
                break;
            }
        }
        // A tick of 100 becomes 0.0100, shown as "0.01".
        return BigDecimal.valueOf(step, 4).stripTrailingZeros().toPlainString();
    }
}
