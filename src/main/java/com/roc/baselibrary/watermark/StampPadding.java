/*
 * An immutable pair of offsets that Stamper uses as the drawing origin for a watermark; what the
 * vertical offset means depends on the stamp type.
 */
package com.roc.baselibrary.watermark;

/** 水印在主图上的位置（px）：TEXT 为左上角；IMAGE 为左下角，即水印图下边缘落在 verticalPadding */
public class StampPadding {
    public final float horizontalPadding;
    public final float verticalPadding;

    public StampPadding(float horizontalPadding, float verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }
}
