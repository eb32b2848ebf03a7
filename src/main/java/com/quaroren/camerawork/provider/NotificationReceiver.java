/*
 * Opens MainNewActivity when the app sends its package-scoped NOTIFICATION_CLICK broadcast.
 * register installs a single receiver on the application context, and a static flag makes later
 * calls do nothing.
 */
package com.quaroren.camerawork.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quaroren.camerawork.view.MainNewActivity;

/** 通知点击（应用内广播 ACTION_CLICK）：打开主页 */
public class NotificationReceiver extends BroadcastReceiver {
    private static boolean registered;

    public static synchronized void register(Context context) {
        if (registered) return;
        registered = true;
        Context app = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(app.getPackageName() + ".NOTIFICATION_CLICK");
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(new NotificationReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new NotificationReceiver(), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // the activity.
        context.startActivity(new Intent(context, MainNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
