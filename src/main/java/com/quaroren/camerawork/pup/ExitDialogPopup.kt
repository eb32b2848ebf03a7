/*
 * Shows a centre popup with three clickable views, each tied to one OnExitClickListener callback.
 */
package com.quaroren.camerawork.pup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.quaroren.camerawork.R

/** 退出确认弹窗：“退出” = cancel，“继续使用” = ok，关闭图标 = closeDialog。 */
class ExitDialogPopup(context: Context) : CenterPopupView(context) {

    interface OnExitClickListener {
        fun cancel()
        fun ok()
        fun closeDialog()
    }

    /**
     * If setListener is never called, the buttons still dismiss the popup but call nothing.
     */
    private var listener: OnExitClickListener? = null

    fun setListener(listener: OnExitClickListener) {
        this.listener = listener
    }

    override fun getImplLayoutId(): Int = R.layout.popup_exit_dialog

    override fun onCreate() {
        super.onCreate()
        // Each button closes the popup first, then calls the listener.
        mapOf<Int, (OnExitClickListener) -> Unit>(
            R.id.tv_exit to { it.cancel() },
            R.id.tv_continue to { it.ok() },
            R.id.iv_close to { it.closeDialog() }
        ).forEach { (id, action) ->
            findViewById<View>(id).setOnClickListener {
                dismiss()
                // The listener is read at click time, so setListener works whether it is called
                // before or after the popup is shown.
                listener?.let(action)
            }
        }
    }
}
