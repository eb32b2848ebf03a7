/*
 * Shows each PictureSelectionBean as a thumbnail loaded from its url, with a checked overlay.
 */
package com.quaroren.camerawork.adapter

import android.net.Uri
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quaroren.camerawork.R
import com.quaroren.camerawork.bean.PictureSelectionBean

/** 图片横条：缩略图，选中项带边框 */
class PictureSelectionAdapter(layoutResId: Int, data: MutableList<PictureSelectionBean>?) :
    BaseQuickAdapter<PictureSelectionBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: PictureSelectionBean) {
        // setImageURI decodes the image synchronously while the row is bound.
        holder.getView<ImageView>(R.id.iv_picture).setImageURI(Uri.parse(item.url))
        // Visibility is set on every bind so recycled rows drop the previous item's overlay.
        holder.setVisible(R.id.v_checked, item.checked)
    }
}
