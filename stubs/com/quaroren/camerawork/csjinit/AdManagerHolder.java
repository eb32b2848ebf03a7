// Stand-in for the Pangle (穿山甲) ad SDK holder, which can't be had here: there is never an ad.
package com.quaroren.camerawork.csjinit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdManagerHolder {
    private static Handler main;

    // 没有广告 SDK，无需初始化
    public static void init(Context context) {
    }

    /** Ad callbacks arrive later on the main thread, after the caller's own state is set. */
    public static synchronized void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }
}
