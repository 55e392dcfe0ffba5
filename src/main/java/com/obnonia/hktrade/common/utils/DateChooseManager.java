/*
 * Shows a date picker that opens on today and reports the chosen date as zero-padded strings
 * through a callback.
 */
package com.obnonia.hktrade.common.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择
 */
public class DateChooseManager {

    /**
     * 选中的年、月、日, 补零的字符串(如 "2024"、"05"、"09")
     */
    public interface OnDateChooseListener {
        void onDateChoose(String year, String month, String day);
    }

    /**
     * 在 activity 上弹出日期选择, 初始为今天; anchor 为触发选择的控件
     */
    public static void showDatePicker(Activity activity, View anchor, OnDateChooseListener listener) {
        Calendar today = Calendar.getInstance();
        // DatePickerDialog months start at 0, hence month + 1; month 4 and day 9 become "05" and
        // "09". Locale.US keeps the digits ASCII whatever the device locale is.
        new DatePickerDialog(activity, (view, year, month, day) -> listener.onDateChoose(
                String.format(Locale.US, "%04d", year),
                String.format(Locale.US, "%02d", month + 1),
                String.format(Locale.US, "%02d", day)),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
