/*
 * Binds each LocationBean to an item_location row, showing its name and address.
 */
package com.quaroren.camerawork.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quaroren.camerawork.R
import com.quaroren.camerawork.bean.LocationBean

/**
 * 周边地点列表：名称和地址，选中项名称变橙色并显示对勾。
 */
class LocationAdapter : BaseQuickAdapter<LocationBean, BaseViewHolder>(R.layout.item_location) {
    override fun convert(holder: BaseViewHolder, item: LocationBean) {
        // Colour and check visibility are set on every bind, in both branches, because recycled
        // rows keep the previous item's state; a changed isSelect only shows after the adapter is
        // notified.
        holder.setText(R.id.tv_location_item_name, item.mName)
            .setText(R.id.tv_location_item_addr, item.mAddr)
            .setTextColor(
                R.id.tv_location_item_name,
                ContextCompat.getColor(context, if (item.isSelect) R.color.orange else R.color.color_333333)
            )
            .setVisible(R.id.tv_location_item_check, item.isSelect)
    }
}
