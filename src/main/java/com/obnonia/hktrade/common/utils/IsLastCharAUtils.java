/*
 * Checks whether an account ends in an uppercase A; a lowercase a does not count, and null gives
 * false.
 */
package com.obnonia.hktrade.common.utils;

public class IsLastCharAUtils {
    /** 账号是否以 A 结尾 */
    public static boolean isLastCharA(String account) {
        return account != null && account.endsWith("A");
    }
}
