// Stand-in for the ad SDK's interstitial (插屏) wrapper, which can't be had here: there is never an ad.
package com.quaroren.camerawork.csjinit;

import android.app.Activity;

public class AdCPThreeUtils {
    public interface GirdMenuStateListener extends AdCPUtils.GirdMenuStateListener {
    }

    private static GirdMenuStateListener listener;

    public static void init(Activity activity, GirdMenuStateListener l) {
        listener = l;
    }

    public static boolean isReady() {
        return false;
    }

    public static void initPreloading() {
        AdCPUtils.loadFails(listener);
    }

    public static void showInterFullAd(Activity activity) {
        AdCPUtils.showFails(listener);
    }
}
