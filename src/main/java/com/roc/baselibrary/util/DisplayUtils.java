/*
 * Converts dp or sp values to whole pixels using the display metrics.
 */
package com.roc.baselibrary.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {
    public static int dip2px(Context context, float dp) {
        return toPx(context, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static int sp2px(Context context, float sp) {
        return toPx(context, TypedValue.COMPLEX_UNIT_SP, sp);
    }

    private static int toPx(Context context, int unit, float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 15dp at density 1.5 is 22.5
        // and becomes 23.
        return (int) (TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
