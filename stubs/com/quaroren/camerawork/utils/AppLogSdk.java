// Stand-in for the ByteDance AppLog analytics SDK, which can't be had here: it sends nothing.
package com.quaroren.camerawork.utils;

import android.content.Context;

public class AppLogSdk {
    public static void initAppLogSdk(Context context) {
    }
}
