/*
 * Stand-in for Android-Skin-Loader's log helper cn.feng.skin.manager.util.L (the library is not served by any
 * registry), with the members the program calls: e(tag, msg) for errors and i(tag, msg) for traces, written to
 * android.util.Log.
 */
package cn.feng.skin.manager.util;

import android.util.Log;

public class L {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
