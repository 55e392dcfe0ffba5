/*
 * Static wrappers over android.util.Log that format a message only when arguments are passed.
 */
package com.gallenor.base.logger;

import android.util.Log;

/**
 * 日志工具: msg 可带 String.format 参数
 */
public class QlgLog {
    private static final String DEFAULT_TAG = "QlgLog";

    private static String format(String msg, Object... args) {
        // Without args the message is logged literally, so a '%' in it is harmless and null logs
        // as "null"; with args, a pattern that doesn't match them throws IllegalFormatException at
        // the call site.
        return args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void info(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void logError(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }
}
