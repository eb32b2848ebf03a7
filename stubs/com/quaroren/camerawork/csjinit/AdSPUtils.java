// Stand-in for the ad SDK's splash (开屏) wrapper, which can't be had here: there is never an ad.
package com.quaroren.camerawork.csjinit;

import android.app.Activity;
import android.view.ViewGroup;

public class AdSPUtils {
    public interface GmSplashAdListener {
        void onLoadFinish();
        void onLoadFail();
        void onClose();
    }

    private static GmSplashAdListener listener;

    // 加载开屏：失败
    public static void init(GmSplashAdListener l, Activity activity, boolean preload) {
        listener = l;
        fails(l);
    }

    // 没有开屏可展示，只能报失败
    public static void showSplash(ViewGroup container) {
        fails(listener);
    }

    static void fails(GmSplashAdListener l) {
        if (l != null) AdManagerHolder.post(l::onLoadFail);
    }
}
