/*
 * Receives JCameraView's results: the rotated photo, or the recorded clip's path with its first
 * frame.
 */
package com.roc.baselibrary.listener;

import android.graphics.Bitmap;

/** 拍照完成回调图片，录像完成回调文件路径和第一帧 */
public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
