// Stand-in for the ad SDK's splash (开屏) wrapper, which can't be had here: there is never an ad.
package com.quaroren.camerawork.csjinit;

import android.app.Activity;
import android.view.ViewGroup;

public class AdSPTwoUtils {
    public interface GmSplashAdListener extends AdSPUtils.GmSplashAdListener {
    }

    private static GmSplashAdListener listener;

    // 加载开屏：失败
    public static void init(GmSplashAdListener l, Activity activity, boolean preload) {
        listener = l;
        AdSPUtils.fails(l);
    }

    // 没有开屏可展示，只能报失败
    public static void showSplash(ViewGroup container) {
        AdSPUtils.fails(listener);
    }
}
