/*
 * Resolves a picker Uri to a local path for upload. File Uris are used in place, and anything else
 * is copied into the cache directory under a timestamped display name. getFileName supplies that
 * name from the provider's display-name column, or else from the Uri's last path segment.
 */
package com.gallenor.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由系统选择器返回的 Uri 取本地文件路径与文件名
 */
public class FileUtils {
    /** file:// 直接取路径; content:// 复制到缓存目录后返回副本路径, 失败返回 null */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The millisecond prefix keeps repeated picks of the same name from overwriting each
        // other; the copy is left in the cache afterwards.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + getFileName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /** 内容提供者给出的显示名, 没有时取路径最后一段 */
    public static String getFileName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // 无此列或无权限: 取路径
            }
        }
        // Also the result for non-content Uris and for an empty or failed query.
        return uri.getLastPathSegment();
    }
}
