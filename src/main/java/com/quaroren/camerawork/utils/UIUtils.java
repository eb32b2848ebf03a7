/*
 * Converts dp to pixels by calling DisplayUtils.dip2px.
 */
package com.quaroren.camerawork.utils;

import android.content.Context;

import com.roc.baselibrary.util.DisplayUtils;

public class UIUtils {
    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }
}
