/*
 * Looks up resource ids by name in the app's own package.
 */
package com.obnonia.hktrade.common.utils;

import android.content.Context;

/**
 * 按名称取图片资源
 */
public class ImageUtils {

    /**
     * mipmap 资源 id, 没有时为 0
     */
    public static int getMipmapId(Context context, String name) {
        if (name == null) {
            return 0;
        }
        // getIdentifier returns 0 when no resource has that name.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * drawable 资源 id (如券商图标), 没有时为 0
     */
    public static int getImageRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
