/*
 * Makes a finished video visible to the gallery. Below Android Q it asks the media scanner to
 * index the file where it is; from Q on it copies the bytes into a new MediaStore video entry.
 */
package com.roc.baselibrary.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

public class FileUtil {
    /** 视频存入相册：Q 及以上复制到 MediaStore.Video（Movies 目录），以下发媒体扫描广播 */
    public static void videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(Context context, File file) {
        // Paths that are not existing regular files are ignored.
        if (!file.isFile()) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // RELATIVE_PATH puts the copy in Movies, and the source file stays where it is.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // A null insert result means no entry was created, so nothing is written.
            if (uri == null) return;
            try (OutputStream out = resolver.openOutputStream(uri)) {
                Files.copy(file.toPath(), out);
            }
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no signal.
            Log.e("FileUtil", "save video to gallery failed", e);
        }
    }
}
