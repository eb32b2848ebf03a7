package com.quaroren.camerawork.csjinit.lzy

/** 插屏广告当天展示次数 */
object LZYCPCounterHelper : DailyAdCounter("cp_ad")
