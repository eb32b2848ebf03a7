package com.quaroren.camerawork.event

/** 激励视频：message "2" 展示已加载的，其它为预加载 */
class JLInitEvent(val message: String)
