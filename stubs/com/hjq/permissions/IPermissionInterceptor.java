// Stand-in for XXPermissions (com.hjq.permissions), which is not served: the hook run before the system prompt.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {

    /** Goes on with PermissionFragment.launch to ask the system, or reports to callback itself. */
    void launchPermissionRequest(Activity activity, List<String> permissions, OnPermissionCallback callback);
}
