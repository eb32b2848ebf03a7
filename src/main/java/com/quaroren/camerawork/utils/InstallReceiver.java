/*
 * Listens for package removals and records them in AppConst and SharedPreferences. init registers
 * a single receiver on the application context.
 */
package com.quaroren.camerawork.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quaroren.camerawork.AppConst;

/** 监听应用卸载，记下“有应用被卸载” */
public class InstallReceiver extends BroadcastReceiver {
    private static boolean registered;

    public static synchronized void init(Context context) {
        if (registered) return;
        registered = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter matches
        // nothing.
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new InstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A removal that is part of an update carries EXTRA_REPLACING true and is ignored.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return;
        AppConst.isPowerUninstalled = true;
        SPUtils.getInstance().setBoolean(SPUtils.SP_UNINSTALL, true);
    }
}
