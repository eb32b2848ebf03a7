// Stand-in for XXPermissions (com.hjq.permissions), which is not served: a headless fragment that
// asks the system for permissions and reports the system's answer.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1025;
    private List<String> permissions;
    private OnPermissionCallback callback;

    /** Adds the fragment to the activity and shows the system prompt from it. */
    public static void launch(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // A permission missing from the answer (an interrupted request) counts as denied.
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : permissions) {
            int i = Arrays.asList(names).indexOf(permission);
            if (i >= 0 && results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                doNotAskAgain |= !getActivity().shouldShowRequestPermissionRationale(permission);
            }
        }
        OnPermissionCallback callback = this.callback;
        this.callback = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, doNotAskAgain);
        }
    }
}
