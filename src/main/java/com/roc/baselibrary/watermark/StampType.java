package com.roc.baselibrary.watermark;

/** TEXT 画文字水印，IMAGE 画图片水印 */
public enum StampType {
    TEXT, IMAGE
}
