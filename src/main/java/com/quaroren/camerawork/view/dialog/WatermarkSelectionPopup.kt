/*
 * A centered popup that lists three watermark styles and marks the one stored in UserInfoModel. A
 * tap stores the new style, notifies an optional listener and closes the popup.
 */
package com.quaroren.camerawork.view.dialog

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.quaroren.camerawork.R
import com.quaroren.camerawork.utils.UserInfoModel

/**
 * 水印样式选择：无水印 / 样式一 / 样式二 = 0 / 1 / 2。title 为空时用默认标题。
 */
class WatermarkSelectionPopup(context: Context, private val title: String) : CenterPopupView(context) {

    interface WordCountSelectionListener {
        fun select(type: Int)
    }

    /**
     * May stay unset, in which case a pick is only stored.
     */
    private var listener: WordCountSelectionListener? = null

    fun setListener(listener: WordCountSelectionListener) {
        this.listener = listener
    }

    override fun getImplLayoutId(): Int = R.layout.popup_watermark_selection

    override fun onCreate() {
        super.onCreate()
        if (title.isNotEmpty()) findViewById<TextView>(R.id.tv_title).text = title
        // The stored style is shown in orange. A pick stores it, tells the listener, then closes.
        listOf(R.id.tv_style_none, R.id.tv_style_one, R.id.tv_style_two).forEachIndexed { type, id ->
            val item = findViewById<TextView>(id)
            // The list index is the style number, so the order of the three ids decides which
            // style is 0, 1 and 2.
            item.setTextColor(resources.getColor(if (type == UserInfoModel.watermarkType) R.color.orange else R.color.color_333333))
            item.setOnClickListener {
                // The style is stored before the listener runs, so the listener already reads the
                // new type.
                UserInfoModel.watermarkType = type
                listener?.select(type)
                dismiss()
            }
        }
    }
}
