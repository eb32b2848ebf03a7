// Stand-in for XXPermissions (com.hjq.permissions), which is not served: the result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** allGranted is false when only some of the requested permissions were granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** doNotAskAgain: the system will not prompt again for at least one of them. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
