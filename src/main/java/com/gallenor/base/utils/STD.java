/*
 * Splits on a single separator character without allocating an array.
 */
package com.gallenor.base.utils;

/**
 * 字符串字段工具: 按分隔符取第 n 个字段(从 1 开始)
 */
public class STD {
    /**
     * Example: getField("a| b |c", 2, '|') skips one separator and returns "b"; n < 1, null data
     * or n beyond the last field give "".
     */
    public static String getField(String data, int n, char sep) {
        if (data == null || n < 1) {
            return "";
        }
        int start = 0;
        for (int i = 1; i < n; i++) {
            int next = data.indexOf(sep, start);
            if (next < 0) {
                return "";
            }
            start = next + 1;
        }
        int end = data.indexOf(sep, start);
        return (end < 0 ? data.substring(start) : data.substring(start, end)).trim();
    }

    public static int getIntField(String data, int n, char sep) {
        try {
            // Empty or non-numeric fields give 0.
            return Integer.parseInt(getField(data, n, sep));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
