// Stand-in for the ad SDK's reward video helper, which can't be had here: there is never an ad.
package com.quaroren.camerawork.csjinit.lzy;

import android.app.Activity;

import com.quaroren.camerawork.csjinit.AdManagerHolder;

public class LZYInitJLAdsUtils {
    /** Loading fails at once: the dialog is dismissed and the action runs, as after a closed ad. */
    public static void showAdJLTurn(LoadingDiaLog log, Activity activity, Runnable action) {
        AdManagerHolder.post(() -> {
            if (log != null) log.dismiss();
            action.run();
        });
    }
}
