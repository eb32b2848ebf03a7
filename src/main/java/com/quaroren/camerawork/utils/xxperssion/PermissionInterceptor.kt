/*
 * Shows a dialog explaining a permission request before the system permission prompt appears.
 */
package com.quaroren.camerawork.utils.xxperssion

import android.app.Activity
import android.app.AlertDialog
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.PermissionFragment
import com.quaroren.camerawork.R

/**
 * 系统权限弹窗前先说明用途：“确定”继续申请，“取消”按拒绝处理。
 */
class PermissionInterceptor(private val title: String, private val message: String) : IPermissionInterceptor {

    override fun launchPermissionRequest(activity: Activity, permissions: MutableList<String>, callback: OnPermissionCallback) {
        // The dialog cannot be cancelled, so one button always answers the callback; Cancel
        // reports every requested permission as denied, with the never-ask flag false.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.screens_ok) { _, _ -> PermissionFragment.launch(activity, permissions, callback) }
            .setNegativeButton(R.string.screens_cancel) { _, _ -> callback.onDenied(permissions, false) }
            .show()
    }
}
