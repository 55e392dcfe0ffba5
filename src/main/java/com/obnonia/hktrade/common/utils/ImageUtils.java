package com.obnonia.hktrade.common.utils;

import android.content.Context;

public class ImageUtils {
    /** 按名字取 drawable 资源 id, 没有时为 0 */
    public static int getImageRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
