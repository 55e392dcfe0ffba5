package com.obnonia.hktrade.common.utils;

import java.math.BigDecimal;

/**
 * 港股价位表. 价格放大 10000 倍计算; 分段界限和各段价位取 TradeUtil 的 amountTierArray / volumeTierArray:
 * 界限 [b(i), b(i+1)) 内价位为 v(i+1), 如 0.25~0.5 为 0.005, 10~20 为 0.02
 */
public class HKMarketPriceUtil {

    private static Integer[] bounds() {
        return TradeUtil.Companion.getAmountTierArray();
    }

    private static Integer[] steps() {
        return TradeUtil.Companion.getVolumeTierArray();
    }

    /**
     * 价格加(up)或减一个价位, 不在价位上的价格先对齐到相邻价位. 超过价位表上限时不再增加
     */
    public static int stepPrice(int price, boolean up) {
        Integer[] b = bounds();
        Integer[] v = steps();
        for (int i = 0; i < b.length - 1; i++) {
            if (up && price >= b[i] && price < b[i + 1]) {
                return (price / v[i + 1] + 1) * v[i + 1];
            }
            if (!up && price > b[i] && price <= b[i + 1]) {
                return (price - 1) / v[i + 1] * v[i + 1];
            }
        }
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
            if (price < b[i + 1]) {
                step = v[i + 1];
                break;
            }
        }
        return BigDecimal.valueOf(step, 4).stripTrailingZeros().toPlainString();
    }
}
