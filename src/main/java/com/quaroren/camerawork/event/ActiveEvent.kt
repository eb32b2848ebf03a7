package com.quaroren.camerawork.event

/** 设备注册结果；source 1 首次流程，2 启动页重试 */
class ActiveEvent(val isActive: Boolean, val source: Int)
