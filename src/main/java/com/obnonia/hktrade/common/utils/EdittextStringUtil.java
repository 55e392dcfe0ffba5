/*
 * Formats quantity input with thousands separators and remembers the raw value so that the input
 * listener can skip its own echo.
 */
package com.obnonia.hktrade.common.utils;

import android.widget.EditText;

/**
 * 数量输入框的千分位格式化
 */
public class EdittextStringUtil {
    /**
     * 上次格式化过的数量: 格式化后回填输入框再次触发监听时, 数量与它相同则不再处理
     */
    public static String IGNORE_VALUE = "";

    /**
     * 返回加千分位的数量, 并记下这个数量
     */
    public static String formatAmount(String amount, EditText editText) {
        IGNORE_VALUE = amount;
        return DigitFormatUtil.formatThousands(amount, false);
    }
}
