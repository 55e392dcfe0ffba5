/*
 * Rounds dp times density to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
 */
package com.gallenor.base.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
