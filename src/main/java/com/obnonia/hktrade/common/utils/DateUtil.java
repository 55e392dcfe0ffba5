/*
 * Converts date text between patterns and tells whether the current Hong Kong time falls in an
 * auction session.
 */
package com.obnonia.hktrade.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期格式转换
 */
public class DateUtil {

    /**
     * 按 fromPattern 解析、按 toPattern 输出, 不能解析时原样返回
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        try {
            // Both formats use Locale.CHINA. Only ParseException is caught, so an invalid pattern
            // still throws.
            return new SimpleDateFormat(toPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 港股竞价时段 (香港时间 9:00-9:30 开市前时段, 16:00-16:10 收市竞价时段): 此时下竞价限价盘, 否则增强限价盘
     */
    public static boolean isAuctionTime() {
        // Uses the device clock converted to Hong Kong time, whatever the local time zone is.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        // Minutes since midnight: 16:05 gives 965, which is inside [960, 970). 9:30 gives 570,
        // which is already outside the first range.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return (minute >= 9 * 60 && minute < 9 * 60 + 30) || (minute >= 16 * 60 && minute < 16 * 60 + 10);
    }
}
