/*
 * Reuses AgreementDialog.show with the vip layout. That layout must therefore contain tv_agree and
 * tv_disagree, and the dialog cannot be cancelled either.
 */
package com.quaroren.camerawork.view.dialog

import android.app.Activity
import com.quaroren.camerawork.R

/** 首次进入的会员弹窗：“免费领取”看激励视频（buAgree），“放弃”走 disagree。 */
object VipDialog {
    fun showDialog(activity: Activity, callBack: DialogCallBack) {
        AgreementDialog.show(activity, R.layout.dialog_vip, callBack)
    }
}
