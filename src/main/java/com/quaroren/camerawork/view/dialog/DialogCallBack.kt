/*
 * Implemented by callers of AgreementDialog and VipDialog; each method runs after the dialog has
 * been dismissed.
 */
package com.quaroren.camerawork.view.dialog

/** 两个按钮弹窗的回调：同意 / 不同意 */
interface DialogCallBack {
    fun buAgree()
    fun disagree()
}
