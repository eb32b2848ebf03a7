/*
 * Called by JCameraView when its album thumbnail is tapped.
 */
package com.roc.baselibrary.listener;

/** 点击相册缩略图 */
public interface OpenAlbumListener {
    void onOpenImage();
}
