/*
 * Logs the tip at info level and always returns false, so callers never close the app.
 */
package com.quaroren.camerawork.utils;

import android.util.Log;

/** LZY 渠道包的提示；本包（LZY_BUILD=false）不调用 */
public class FlavorDialogUtils {
    /** 记录提示语；没有要求关闭应用的条件，返回 false */
    public static boolean isCloseApp(String tip) {
        Log.i("FlavorDialogUtils", tip);
        return false;
    }
}
