// Stand-in for the ad SDK's double interstitial helper, which can't be had here: there is never an ad.
package com.quaroren.camerawork.csjinit.lzy;

import android.app.Activity;

public class LZYInitCPAdsUtils {
    // 双插屏：没有广告可展示
    public static void showAdDoubleCpTurnTab(Activity activity) {
    }
}
