package com.roc.baselibrary.watermark;

/** 水印左上角在主图上的位置（px） */
public class StampPadding {
    public final float horizontalPadding;
    public final float verticalPadding;

    public StampPadding(float horizontalPadding, float verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }
}
