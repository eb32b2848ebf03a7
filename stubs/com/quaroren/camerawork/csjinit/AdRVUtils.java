// Stand-in for the ad SDK's reward video (激励视频) wrapper, which can't be had here: there is never an ad.
package com.quaroren.camerawork.csjinit;

import android.app.Activity;

public class AdRVUtils {
    public interface GirdMenuStateListener {
        void onEarnRewards();
        void onLoadSuccess();
        void onLoadError();
        void onShowError();
        void showVideoClosed();
    }

    private static GirdMenuStateListener listener;

    public static void init(GirdMenuStateListener l, Activity activity) {
        listener = l;
    }

    public static boolean isReady() {
        return false;
    }

    // 加载失败
    public static void initPreloading() {
        GirdMenuStateListener l = listener;
        if (l != null) AdManagerHolder.post(l::onLoadError);
    }

    // 没有已加载的广告
    public static void showRewardAd(Activity activity) {
        GirdMenuStateListener l = listener;
        if (l != null) AdManagerHolder.post(l::onShowError);
    }
}
