/*
 * Picks the app's own storage folder, using external files when that storage is available and
 * internal files otherwise.
 */
package com.roc.baselibrary.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** 应用专属目录：外部存储的 files 目录，不可用时用内部 files 目录 */
    public static String getFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
