/*
 * Polls once a second on a daemon timer until the install time is at least WAIT_MS old and the
 * first-run flag is cleared. It then cancels itself and runs the deferred start-up steps once.
 */
package com.quaroren.camerawork.utils;

import android.content.Context;

import java.util.TimerTask;

/** 安装后的等待期：期满且用户已同意协议后，再启动其余 SDK */
public class TimerInitSDK {
    static final long WAIT_MS = 60 * 1000L;
    private static boolean started;

    /** 安装已超过等待期 */
    public static boolean isInstallAfterTime() {
        // A missing install time reads as 0, so the wait counts as already over.
        return System.currentTimeMillis() - SPUtils.getInstance().getLong(SPUtils.SP_INSTALL_TIME) >= WAIT_MS;
    }

    public static synchronized void startCountdown(Context context) {
        // The static flag lets only one poller start per process, even across repeated calls.
        if (started) return;
        started = true;
        Context app = context.getApplicationContext();
        new CountdownTimeTask(1000L, new TimerTask() {
            @Override
            public void run() {
                // Returning leaves the task scheduled, so the check runs again one second later.
                if (!isInstallAfterTime() || UserInfoModel.INSTANCE.getIsFirstTime()) return;
                cancel();
                GetHttpDataUtil.start();
                AppLogSdk.initAppLogSdk(app);
                InstallReceiver.init(app);
            }
        }).start();
    }
}
