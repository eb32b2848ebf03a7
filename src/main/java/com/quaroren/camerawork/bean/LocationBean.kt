package com.quaroren.camerawork.bean

/**
 * 定位周边地点：id、名称、地址、标签，isSelect 为当前选中。
 * Not a data class: the list in LocationActivity tells entries apart by identity.
 */
class LocationBean(
    var mId: String?,
    var mName: String?,
    var mAddr: String?,
    var tags: String?,
    var isSelect: Boolean
)
