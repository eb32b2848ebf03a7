// Stand-in for the ad SDK's interstitial (插屏) wrapper, which can't be had here: there is never an ad.
package com.quaroren.camerawork.csjinit;

import android.app.Activity;

public class AdCPUtils {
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

    public static void initPreloading() {
        loadFails(listener);
    }

    public static void showInterFullAd(Activity activity) {
        showFails(listener);
    }

    // 加载失败（每个插屏位各自的监听）
    static void loadFails(GirdMenuStateListener l) {
        if (l != null) AdManagerHolder.post(l::onError);
    }

    // 没有已加载的广告
    static void showFails(GirdMenuStateListener l) {
        if (l != null) AdManagerHolder.post(l::onShowError);
    }
}
