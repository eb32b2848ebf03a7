// Stand-in for the ad SDK's interstitial (插屏) wrapper, which can't be had here: there is never an ad.
package com.quaroren.camerawork.csjinit;

import android.app.Activity;

public class AdCPThreeUtils {
    public interface GirdMenuStateListener {
        void onSuccess();
        void onError();
        void onShowError();
        void showVideoClosed();
    }

    private static GirdMenuStateListener listener;

    public static void init(Activity activity, GirdMenuStateListener l) {
        listener = l;
    }

    public static boolean isReady() {
        return false;
    }

    // 加载失败
    public static void initPreloading() {
        GirdMenuStateListener l = listener;
        if (l != null) AdManagerHolder.post(l::onError);
    }

    // 没有已加载的广告
    public static void showInterFullAd(Activity activity) {
        GirdMenuStateListener l = listener;
        if (l != null) AdManagerHolder.post(l::onShowError);
    }
}
