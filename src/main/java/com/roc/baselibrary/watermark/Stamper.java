/*
 * Chained setters collect a master bitmap, a watermark bitmap or up to two text labels, and a
 * padding. build then draws the stamp synchronously on a copy and posts the outcome to the watcher
 * on the main looper.
 */
package com.roc.baselibrary.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;

/**
 * 水印构建器：在主图的可变副本上按 padding 画水印图（IMAGE，下边缘对齐 padding）或文字标签（TEXT），
 * 结果通过 StampWatcher 在主线程回调。
 */
public class Stamper {
    private final Handler main;
    private String label, label2;
    private int labelColor = Color.WHITE, labelSize = 30, requestId;
    private Bitmap master, watermark;
    private StampType type = StampType.TEXT;
    private StampPadding padding = new StampPadding(0, 0);
    private StampWatcher watcher;

    private Stamper(Context context) {
        // The main Handler lets build run on any thread while the watcher is still called on the
        // main thread.
        main = new Handler(context.getMainLooper());
    }

    public static Stamper with(Context context) {
        return new Stamper(context);
    }

    public Stamper setLabel(String label) { this.label = label; return this; }

    public Stamper setLabel2(String label2) { this.label2 = label2; return this; }

    public Stamper setLabelColor(int color) { labelColor = color; return this; }

    public Stamper setLabelSize(int size) { labelSize = size; return this; }

    public Stamper setMasterBitmap(Bitmap bitmap) { master = bitmap; return this; }

    public Stamper setWatermark(Bitmap bitmap) { watermark = bitmap; return this; }

    public Stamper setStampType(StampType type) { this.type = type; return this; }

    public Stamper setStampPadding(StampPadding padding) { this.padding = padding; return this; }

    public Stamper setStampWatcher(StampWatcher watcher) { this.watcher = watcher; return this; }

    public Stamper setRequestId(int requestId) { this.requestId = requestId; return this; }

    public void build() {
        // A null master always fails, while a null watermark fails only for IMAGE stamps.
        String error = master == null ? "master bitmap is null"
                : type == StampType.IMAGE && watermark == null ? "watermark bitmap is null" : null;
        // A mutable ARGB_8888 copy leaves the master unchanged. A copy that returns null is
        // reported below.
        Bitmap result = error == null ? master.copy(Bitmap.Config.ARGB_8888, true) : null;
        if (result != null) {
            Canvas canvas = new Canvas(result);
            float x = padding.horizontalPadding, y = padding.verticalPadding;
            if (type == StampType.IMAGE) {
                // Subtracting the height puts the watermark's lower edge on verticalPadding, e.g.
                // padding 435 with a 100px watermark draws it from 335.
                canvas.drawBitmap(watermark, x, y - watermark.getHeight(), null);
            } else {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(labelColor);
                paint.setTextSize(labelSize);
                for (String text : new String[]{label, label2}) {
                    // A skipped label does not advance y, so a lone label2 lands on the first
                    // line.
                    if (TextUtils.isEmpty(text)) continue;
                    y += labelSize; // drawText 的 y 是基线
                    canvas.drawText(text, x, y, paint);
                    // With size 30 and padding y 0, the first baseline is at 30, the gap brings y
                    // to 42, and the second baseline is at 72.
                    y += labelSize * 0.4f;
                }
            }
        } else if (error == null) {
            error = "copy of master bitmap failed";
        }
        if (watcher == null) return;
        // Copied into effectively final locals so that the posted lambda can capture them.
        Bitmap done = result;
        String msg = error;
        main.post(() -> {
            if (done != null) watcher.onSuccess(done, requestId);
            else watcher.onError(msg, requestId);
        });
    }
}
