/*
 * Stamper passes its request id back in both callbacks, so one watcher can tell several builds
 * apart.
 */
package com.roc.baselibrary.watermark;

import android.graphics.Bitmap;

/** 加水印结果，在主线程回调 */
public abstract class StampWatcher {
    public abstract void onSuccess(Bitmap bitmap, int requestId);

    public abstract void onError(String error, int requestId);
}
