/*
 * Formats scaled integer prices for display by passing the same minimum and maximum decimals to
 * NumConverter.
 */
package com.obnonia.hktrade.common.utils;

import com.gallenor.base.utils.NumConverter;

/**
 * 行情数据的格式化
 */
public class HqDataUtils {

    /**
     * 放大 10^decimals 倍存储的价格转为 decimals 位小数的文字, 如 (38020, 2) 为 "380.20"
     */
    public static String formatPrice(int price, int decimals) {
        return NumConverter.toDecimalString(price, decimals, decimals);
    }
}
