// Stand-in for XXPermissions (com.hjq.permissions), which is not served: checks permissions with
// ContextCompat and asks the system through the activity (PermissionFragment).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

public final class XXPermissions {

    private final Activity activity;
    private String[] permissions = new String[0];
    private IPermissionInterceptor interceptor;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** Already granted: reported at once; otherwise the interceptor (if any) runs before the system prompt. */
    public void request(OnPermissionCallback callback) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(permissions));
        if (isGranted(activity, permissions)) {
            callback.onGranted(list, true);
        } else if (interceptor == null) {
            PermissionFragment.launch(activity, list, callback);
        } else {
            interceptor.launchPermissionRequest(activity, list, callback);
        }
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Each permission is checked only with ContextCompat.checkSelfPermission, whereas
            // XXPermissions checks special permissions such as SYSTEM_ALERT_WINDOW through their
            // own system settings, which this stub does not.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!isGranted(context, group)) {
                return false;
            }
        }
        return true;
    }
}
