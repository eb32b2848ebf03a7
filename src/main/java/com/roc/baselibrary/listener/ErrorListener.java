/*
 * Receives camera failures from JCameraView, and a missing microphone permission on a long press.
 */
package com.roc.baselibrary.listener;

/** 相机出错、缺少录音权限时回调 */
public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
