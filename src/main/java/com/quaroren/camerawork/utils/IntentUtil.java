/*
 * Starts an activity with optional extras. From an activity it uses startActivityForResult; from
 * any other context it starts the activity in a new task.
 */
package com.quaroren.camerawork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtil {
    /** 打开 cls；context 为 Activity 时带 requestCode（-1 即普通启动），finish 则关闭当前页 */
    public static void redirectForResult(Context context, Class<?> cls, boolean finish, Bundle extras, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (extras != null) intent.putExtras(extras);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            // finish applies only to activity contexts; from other contexts the flag is ignored.
            if (finish) ((Activity) context).finish();
        } else {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
