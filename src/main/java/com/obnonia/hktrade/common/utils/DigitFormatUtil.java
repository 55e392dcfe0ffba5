/*
 * Works on numeric text as BigDecimal so that prices and amounts keep their exact decimals; commas
 * are removed before parsing. The strict helpers addOrSubtract and toScaledInt throw
 * NumberFormatException on bad text. Most other helpers fall back to the input, to zero or to "--"
 * instead. The price and change items turn decimal text into scaled longs for StockUtils.
 */
package com.obnonia.hktrade.common.utils;

import android.content.Context;

import com.gallenor.base.bean.StockItemData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字字符串(价格、数量、金额)的计算和格式化, 数字可带千分位逗号
 */
public class DigitFormatUtil {

    public static String removeComma(String value) {
        return value == null ? "" : value.replace(",", "");
    }

    /**
     * 不能解析时抛 NumberFormatException
     */
    private static BigDecimal parse(String value) {
        if (value == null) {
            throw new NumberFormatException("null");
        }
        // Commas are removed before trimming, so " 1,234.50 " parses as 1234.50; empty text
        // throws.
        return new BigDecimal(removeComma(value).trim());
    }

    private static BigDecimal parseOrNull(String value) {
        try {
            return parse(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * a 小于、等于、大于 b 时分别返回 -1、0、1, 不能解析的按 0 比较
     */
    public static int comparePrice(String a, String b) {
        BigDecimal x = parseOrNull(a);
        BigDecimal y = parseOrNull(b);
        // compareTo ignores scale, so "1,200.5" and "1200.50" compare equal; unparsable text such
        // as "--" counts as 0.
        return (x == null ? BigDecimal.ZERO : x).compareTo(y == null ? BigDecimal.ZERO : y);
    }

    /**
     * a 加上(add 为 false 时减去) b
     */
    public static String addOrSubtract(String a, String b, boolean add) {
        BigDecimal x = parse(a);
        BigDecimal y = parse(b);
        // toPlainString avoids exponent notation, and the result keeps the larger scale: "1.5" +
        // "2.25" gives "3.75".
        return (add ? x.add(y) : x.subtract(y)).toPlainString();
    }

    /**
     * a 加上(add 为 false 时减去) b, 空或不能解析的按 0 算
     */
    public static String calcAmount(String a, String b, boolean add) {
        BigDecimal x = parseOrNull(a);
        BigDecimal y = parseOrNull(b);
        // Invalid inputs become "0" before the strict version is called, so this method never
        // throws; ("--", "3") with add false gives "-3".
        return addOrSubtract(x == null ? "0" : x.toPlainString(), y == null ? "0" : y.toPlainString(), add);
    }

    /**
     * 去掉数字以外的字符(如现价后的涨跌箭头 "↑"/"↓")
     */
    public static String getNumber(String value) {
        // Minus signs are removed as well: "-1.20↓" becomes "1.20".
        return value == null ? "" : value.replaceAll("[^0-9.]", "");
    }

    /**
     * 现价, 与昨收比较定颜色和方向, 小数位与现价文字相同; 不能解析时为 "--"
     */
    public static StockItemData getPriceItem(Context context, String now, String preClose) {
        BigDecimal n = parseOrNull(now);
        BigDecimal p = parseOrNull(preClose);
        // The number of decimals follows the current price text. "3.250" gives 3, so both prices
        // are scaled by 1000: 3250, and 3200 for a previous close of "3.2". An unparsable current
        // price uses 0 decimals and the value 0.
        int dots = n == null ? 0 : Math.max(n.scale(), 0);
        return StockUtils.getPriceItem(context, n == null ? 0 : n.movePointRight(dots).longValue(),
                p == null ? 0 : p.movePointRight(dots).longValue(), dots, dots);
    }

    /**
     * 涨跌(现价 - 昨收), 保留 decimals 位小数, 涨时带 "+"
     */
    public static StockItemData getChangeItem(Context context, String now, String preClose, int decimals) {
        BigDecimal n = parseOrNull(now);
        BigDecimal p = parseOrNull(preClose);
        BigDecimal change = n == null || p == null ? BigDecimal.ZERO : n.subtract(p);
        // Rounded half-up after scaling: now "10.5", preClose "10.254" and decimals 2 give 0.246,
        // then 24.6, then 25, shown as 0.25.
        return StockUtils.getValueItem(context, change.movePointRight(decimals).setScale(0, RoundingMode.HALF_UP).longValue(),
                decimals, decimals, true);
    }

    /**
     * 涨跌幅(百分数, 不带 "%"), 保留 decimals 位小数; 昨收为 0 时为 0
     */
    public static StockItemData getChangeRateItem(Context context, String now, String preClose, int decimals) {
        BigDecimal n = parseOrNull(now);
        BigDecimal p = parseOrNull(preClose);
        BigDecimal rate = n == null || p == null || p.signum() == 0 ? BigDecimal.ZERO
                : n.subtract(p).movePointRight(2).divide(p, decimals, RoundingMode.HALF_UP);
        return StockUtils.getValueItem(context, rate.movePointRight(decimals).longValue(), decimals, decimals, true);
    }

    /**
     * 价格向下取整到价位的整数倍, 小数位与价位相同; 价位无效时原样返回
     */
    public static String alignToUnit(String price, String unit) {
        BigDecimal p = parseOrNull(price);
        BigDecimal u = parseOrNull(unit);
        if (p == null || u == null || u.signum() <= 0) {
            return price;
        }
        // The quotient is truncated to whole units and then multiplied back: "3.27" with unit
        // "0.05" gives 65 × 0.05 = "3.25".
        return p.divide(u, 0, RoundingMode.DOWN).multiply(u).setScale(u.scale(), RoundingMode.DOWN).toPlainString();
    }

    /**
     * 放大 10^decimals 倍取整, 如 ("2.5", 4) 为 25000
     */
    public static int toScaledInt(String value, int decimals) {
        // Rounded half-up, so ("2.50005", 4) gives 25001; throws on unparsable text.
        return parse(value).movePointRight(decimals).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * 保留 decimals 位小数, 不能解析时原样返回
     */
    public static String formatDecimal(int decimals, String value) {
        BigDecimal v = parseOrNull(value);
        return v == null ? value : v.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 价格保留 dots 位小数, withComma 时加千分位; 不能解析时原样返回
     */
    public static String formatPrice(String price, int dots, boolean withComma) {
        BigDecimal v = parseOrNull(price);
        if (v == null) {
            return price;
        }
        // A negative dots value is treated as 0.
        v = v.setScale(Math.max(dots, 0), RoundingMode.HALF_UP);
        // With commas, the decimals come from formatThousands: any dots above 0 end with two
        // decimals, and 0 dots end with none.
        return withComma ? formatThousands(v.toPlainString(), dots > 0) : v.toPlainString();
    }

    /**
     * value 是否为 unit 的整数倍
     */
    public static boolean isMultiple(String value, String unit) {
        BigDecimal v = parseOrNull(value);
        BigDecimal u = parseOrNull(unit);
        if (v == null || u == null) {
            return false;
        }
        // A zero unit always counts as a multiple; "1500" with unit "500" is true and "1550" is
        // false.
        return u.signum() == 0 || v.remainder(u).signum() == 0;
    }

    /**
     * 加千分位, withDecimals 时保留两位小数(金额), 否则为整数(数量); 不能解析(如 "--")时原样返回
     */
    public static String formatThousands(String value, boolean withDecimals) {
        BigDecimal v = parseOrNull(value);
        if (v == null) {
            return value;
        }
        // "1234567.891" becomes "1,234,567.89", or "1,234,568" without decimals.
        DecimalFormat format = new DecimalFormat(withDecimals ? "#,##0.00" : "#,##0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(v);
    }

    /**
     * 去掉千分位, 不是数字(如 "--")时为 "0"
     */
    public static String toNumberString(String value) {
        BigDecimal v = parseOrNull(value);
        // "1,000" gives "1000".
        return v == null ? "0" : v.toPlainString();
    }

    /**
     * 仓位数量: 全仓(all)、1/2(half)、1/3(third)、1/4(quarter), 向下取整到交易单位
     */
    public static long calcPositionAmount(long whole, String tier, int lotUnit) {
        long amount;
        // Any tier other than the three named ones, including "all", takes the whole amount.
        switch (tier) {
            case "half":
                amount = whole / 2;
                break;
            case "third":
                amount = whole / 3;
                break;
            case "quarter":
                amount = whole / 4;
                break;
            default:
                amount = whole;
                break;
        }
        // 1000 with "third" and a lot of 100 gives 333, then 300. A lot unit of 0 or less skips
        // the rounding.
        return lotUnit > 0 ? amount / lotUnit * lotUnit : amount;
    }

    /**
     * 小数位数对应的最小价位, 如 3 为 "0.001"
     */
    public static String getUnitByDots(int dots) {
        // 0 gives "1" and 2 gives "0.01"; negative values count as 0.
        return BigDecimal.ONE.movePointLeft(Math.max(dots, 0)).toPlainString();
    }
}
