package com.quaroren.camerawork.event

/** IP 风险检查结果 */
class IpRiskEvent(val isRiskUser: Boolean)
