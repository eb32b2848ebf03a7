/*
 * Converts a gallery Uri to a file path: file Uris return their path directly, and other Uris are
 * queried for the MediaStore DATA column.
 */
package app.common.lib.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {
    /** 相册返回的 Uri 转文件路径；取不到时为 null */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Only the first row's first column is read; an empty cursor or a RuntimeException from
        // the query gives null.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (RuntimeException e) {
            // 无此列或无权限
        }
        return null;
    }
}
