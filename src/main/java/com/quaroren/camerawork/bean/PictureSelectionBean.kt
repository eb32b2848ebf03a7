package com.quaroren.camerawork.bean

/** 图片路径与是否选中 */
class PictureSelectionBean(var url: String, var checked: Boolean)
