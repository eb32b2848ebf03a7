/*
 * Keeps user and feature flags as delegated properties stored in SPUtils, each under its own
 * property name, with a default set by Pref. Every read and write goes to SharedPreferences, so
 * values persist across launches and there is no in-memory copy to keep in sync. Java-style get
 * and set functions expose the private properties; GetHttpDataUtil.store writes the backend flags
 * through them.
 */
package com.quaroren.camerawork.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** 用户与开关状态，按属性名存于 SPUtils */
object UserInfoModel {
    /**
     * Keys are property names, so norma is stored under "norma"; renaming a property makes it read
     * its default.
     */
    var isFirstTime by Pref(true)
    var isFirstNormal by Pref(true)
    /**
     * Stays empty until a device/install or device/config reply with a djid is stored;
     * GetHttpDataUtil.start does nothing while it is empty.
     */
    var djid by Pref("")
    var riseId by Pref("")
    var isShowAd by Pref(false)
    var isCheckFlag by Pref(false)
    var spTime by Pref(0L)
    var onboardingActivity by Pref(false)
    /**
     * An Int default, so this value is stored with the Int type.
     */
    var watermarkType by Pref(1)
    private var whiteListState by Pref("")
    private var norma by Pref(false)
    private var firstTimeTwo by Pref(false)
    private var firstVip by Pref(true)
    private var ignore by Pref(false)
    private var permissionOne by Pref(false)
    private var permissionTwo by Pref(false)
    private var locId by Pref("")
    private var toDayTime by Pref(0L)
    private var toDayAdShowTotal by Pref(0)
    private var zymWifiNeverAd by Pref(false)
    private var apkInstallTime by Pref("")

    fun getIsFirstTime() = isFirstTime
    fun getIsFirstNormal() = isFirstNormal
    fun setIsFirstNormal(v: Boolean) { isFirstNormal = v }
    fun getIsCheckFlag() = isCheckFlag
    fun setIsCheckFlag(v: Boolean) { isCheckFlag = v }
    fun getIsShowAd() = isShowAd
    fun setIsShowAd(v: Boolean) { isShowAd = v }
    fun getIsWhiteListState() = whiteListState
    fun setIsWhiteListState(v: String) { whiteListState = v }
    /** 后台判定的正常用户 */
    fun getIsNormal() = norma
    fun setIsNormal(v: Boolean) { norma = v }
    fun getIsFirstTimeTwo() = firstTimeTwo
    fun setIsFirstTimeTwo(v: Boolean) { firstTimeTwo = v }
    fun getIsFirstVip() = firstVip
    fun setIsFirstVip(v: Boolean) { firstVip = v }
    fun getIsIgnore() = ignore
    fun setIsIgnore(v: Boolean) { ignore = v }
    fun getIsPermissionOne() = permissionOne
    fun setIsPermissionOne(v: Boolean) { permissionOne = v }
    fun getIsPermissionTwo() = permissionTwo
    fun setIsPermissionTwo(v: Boolean) { permissionTwo = v }
    fun getLocationId() = locId
    /**
     * Null is stored as an empty string, because the String pref cannot hold null.
     */
    fun setLocationId(v: String?) { locId = v ?: "" }
    fun getToDatTime() = toDayTime
    fun setToDatTime(v: Long) { toDayTime = v }
    fun setIsToDayAdShowTotal(v: Int) { toDayAdShowTotal = v }
    fun getZymWifiSsidNeverAd() = zymWifiNeverAd
    fun setZymWifiSsidNeverAd(v: Boolean) { zymWifiNeverAd = v }
    fun getApkInstallationTime() = apkInstallTime
    fun setApkInstallationTime(v: String) { apkInstallTime = v }

    /** 以属性名为键、按默认值的类型读写 */
    @Suppress("UNCHECKED_CAST")
    private class Pref<T : Any>(private val def: T) : ReadWriteProperty<Any, T> {
        /**
         * Each read goes to SharedPreferences; a missing key returns def, and the string branch
         * also falls back to def when the stored value is null.
         */
        override fun getValue(thisRef: Any, property: KProperty<*>): T = with(SPUtils.getInstance()) {
            when (def) {
                is Boolean -> getBoolean(property.name, def)
                is Int -> getInt(property.name, def)
                is Long -> getLong(property.name, def)
                else -> getString(property.name, def as String) ?: def
            }
        } as T

        /**
         * Dispatches on the value's type; because the value's type matches its default's type, it
         * is written to the same typed slot it is read from.
         */
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = with(SPUtils.getInstance()) {
            when (value) {
                is Boolean -> setBoolean(property.name, value)
                is Int -> setInt(property.name, value)
                is Long -> setLong(property.name, value)
                else -> setString(property.name, value as String)
            }
        }
    }
}
