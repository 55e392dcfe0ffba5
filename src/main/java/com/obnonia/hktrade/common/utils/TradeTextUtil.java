/*
 * Formats text for trade screens: money with a currency code and a warning color, label-value
 * pairs, and two-color spans.
 */
package com.obnonia.hktrade.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.gallenor.hktrade.R;

/**
 * 交易页文字的显示
 */
public class TradeTextUtil {

    /**
     * 金额(两位小数、千分位) + 币种代码 + 后缀; warn 时用警示色(融资账户委托金额超过现金)
     */
    public static void setMoneyText(TextView textView, String value, String moneyType, String suffix, boolean warn) {
        StringBuilder text = new StringBuilder(DigitFormatUtil.formatThousands(value, true));
        String currency = HkTradeGlobalUtil.getCurrencyCode(moneyType);
        // The currency code is left off when it is empty or when the value is the "--"
        // placeholder, and a null suffix adds nothing.
        if (!TextUtils.isEmpty(currency) && !"--".equals(value)) {
            text.append(' ').append(currency);
        }
        if (suffix != null) {
            text.append(suffix);
        }
        textView.setText(text);
        // The color is set on every call, so a warned view goes back to the main color once warn
        // is false.
        textView.setTextColor(textView.getResources().getColor(warn ? R.color.color_warn_text : R.color.color_main_text));
    }

    public static void setLabelValue(TextView textView, String label, String value) {
        // A null value shows the label alone.
        textView.setText(label + (value == null ? "" : value));
    }

    /**
     * 两段文字各用一种颜色, 中间空一格
     */
    public static void setTwoColorText(TextView textView, String first, int firstColor, String second, int secondColor) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, first, firstColor);
        // The separating space lies outside both spans, so it keeps the view's own text color.
        text.append(' ');
        append(text, second, secondColor);
        textView.setText(text);
    }

    private static void append(SpannableStringBuilder text, String part, int color) {
        int start = text.length();
        text.append(part == null ? "" : part);
        // The span covers only the appended part, so a null part gives a zero-length span.
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
