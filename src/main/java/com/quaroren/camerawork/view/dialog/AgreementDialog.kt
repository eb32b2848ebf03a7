/*
 * Shows a non-cancelable two-button dialog; a tap closes it and then reports to a DialogCallBack.
 * For the agreement prompt, the two document names inside the d0 text also become tappable links.
 */
package com.quaroren.camerawork.view.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.quaroren.camerawork.R
import com.quaroren.camerawork.view.MainNewActivity.AgreementClickableSpan

/**
 * 首次启动的用户协议与隐私政策弹窗。不可取消：只能点“同意”或“不同意”。
 */
object AgreementDialog {

    fun showDialog(activity: Activity, callBack: DialogCallBack) {
        val dialog = show(activity, R.layout.dialog_agreement, callBack)
        // The two links are found by their text in d0, so they follow the string's wording.
        val text = activity.getString(R.string.d0)
        val span = SpannableString(text)
        mapOf(
            R.string.user_agreement to AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT,
            R.string.privacy_policy to AgreementClickableSpan.SPAN_TYPE_PRIVACY_POLICY_AGREEMENT
        ).forEach { (name, type) ->
            val link = "《" + activity.getString(name) + "》"
            // Each name is wrapped in 《》 before the search, and only its first occurrence is
            // linked. For example, a match at index 10 of a six-character link spans 10 to 16. A
            // name that is not found stays plain text.
            val start = text.indexOf(link)
            if (start >= 0) {
                span.setSpan(AgreementClickableSpan(activity, type), start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        dialog.findViewById<TextView>(R.id.tv_content).apply {
            this.text = span
            // A transparent highlight hides the selection color that a tap on a link would
            // otherwise leave.
            highlightColor = Color.TRANSPARENT
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /** A non-cancelable dialog from layout with tv_agree / tv_disagree; a tap closes it, then calls back. */
    internal fun show(activity: Activity, layout: Int, callBack: DialogCallBack): Dialog {
        val dialog = Dialog(activity, R.style.MyDialog)
        dialog.setContentView(layout)
        dialog.setCancelable(false)
        // The dialog is dismissed before the callback runs, so the callback can open another
        // screen or dialog while this one is already gone.
        dialog.findViewById<View>(R.id.tv_agree).setOnClickListener { dialog.dismiss(); callBack.buAgree() }
        dialog.findViewById<View>(R.id.tv_disagree).setOnClickListener { dialog.dismiss(); callBack.disagree() }
        dialog.show()
        return dialog
    }
}
