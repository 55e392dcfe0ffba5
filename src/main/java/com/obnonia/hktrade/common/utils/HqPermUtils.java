/*
 * Holds quote permissions as a shared set of keys, filled by the quote module, plus a validity
 * flag. hasAStockQuotePermission, hasHkQuotePermission and hasHqPerm also require the flag; the
 * other checks look up keys only.
 */
package com.obnonia.hktrade.common.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 行情权限: 行情登录后由行情模块填入
 */
public class HqPermUtils {
    /**
     * 已开通的行情权限: hk 港股, us 美股, ab1 沪市, ab2 深市, ab_basic 沪深基础行情
     */
    public static final Set<String> perms = new HashSet<>();
    /**
     * 权限是否在有效期内
     */
    public static boolean permValid;

    public static boolean isPermValid() {
        return permValid;
    }

    public static boolean hasHkPerm() {
        return perms.contains("hk");
    }

    public static boolean hasUsPerm() {
        return perms.contains("us");
    }

    /**
     * @param market 行情市场: 1 沪市, 2 深市
     */
    public static boolean hasAbPerm(int market) {
        // The key is built from the market number, so 1 checks "ab1".
        return perms.contains("ab" + market);
    }

    public static boolean hasAbBasicPerm() {
        return perms.contains("ab_basic");
    }

    public static boolean hasAStockQuotePermission() {
        return (hasAbPerm(1) || hasAbPerm(2) || hasAbBasicPerm()) && isPermValid();
    }

    public static boolean hasHkQuotePermission() {
        return hasHkPerm() && isPermValid();
    }

    // 以下由行情模块取得的权限: hk_realtime 港股实时, hk_delay 港股延时, us_realtime 美股实时

    public static boolean hasHkRealtimePerm() {
        return perms.contains("hk_realtime");
    }

    public static boolean hasHkDelayPerm() {
        return perms.contains("hk_delay");
    }

    public static boolean hasUsRealtimePerm() {
        return perms.contains("us_realtime");
    }

    /**
     * 沪深任一行情权限
     */
    public static boolean hasAStockPerm() {
        return hasAbPerm(1) || hasAbPerm(2) || hasAbBasicPerm();
    }

    /**
     * 有效期内有任一行情权限
     */
    public static boolean hasHqPerm() {
        // Any key counts, including the realtime and delay ones.
        return isPermValid() && !perms.isEmpty();
    }
}
