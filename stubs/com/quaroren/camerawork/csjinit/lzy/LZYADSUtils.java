// Stand-in for the ad SDK's page-turn ad helper, which can't be had here: there is never an ad.
package com.quaroren.camerawork.csjinit.lzy;

import android.app.Activity;

public class LZYADSUtils {
    private final Activity activity;

    public LZYADSUtils(String tag, Activity activity) {
        this.activity = activity;
    }

    // 翻页插屏：没有广告可展示
    public void showAdCpTurnTab() {
    }

    /** The reward ad never comes, so the action runs as after a closed ad. */
    public void showAdJLTurn(LoadingDiaLog log, Runnable action) {
        LZYInitJLAdsUtils.showAdJLTurn(log, activity, action);
    }
}
