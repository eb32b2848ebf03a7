package com.quaroren.camerawork.event

/** 插屏广告初始化通知 */
class InitCpAdEvent
