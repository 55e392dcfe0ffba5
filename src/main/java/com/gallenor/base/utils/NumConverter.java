/*
 * Turns scaled integer prices into decimal text.
 */
package com.gallenor.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 放大存储的整数价格与小数字符串的换算
 */
public class NumConverter {

    /**
     * value 缩小 10^scale 倍, 保留 decimals 位小数, 如 (12345, 3, 2) 为 "12.35"
     */
    public static String toDecimalString(long value, int scale, int decimals) {
        // valueOf(value, scale) is exact and only setScale rounds, half-up; toPlainString avoids
        // exponent form, e.g. (5, 3, 2) gives "0.01".
        return BigDecimal.valueOf(value, scale).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
