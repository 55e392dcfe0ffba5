/*
 * Application-wide toasts; show relies on init having stored a context first.
 */
package com.gallenor.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局 Toast, 由 Application 启动时 init
 */
public class ToastUtils {
    private static Context context;

    public static void init(Context ctx) {
        // The application context avoids holding an Activity in a static field.
        context = ctx.getApplicationContext();
    }

    public static void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
