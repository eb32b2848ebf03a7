/*
 * Collects the Android ID and a user agent into AppConst, then passes registration to
 * GetHttpDataUtil.setInstall. setInstall returns the given source in its ActiveEvent.
 */
package com.quaroren.camerawork.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.quaroren.camerawork.AppConst;

/** 设备信息：收集 AndroidId、UA 后向后台注册设备 */
public class DeviceInfoUtil {

    public static void init(Context context) {
        init(context, 1);
    }

    /** source 随 ActiveEvent 返回：1 首次流程，2 启动页重试 */
    public static void init(Context context, int source) {
        // Each value is fetched only while it is still empty, so repeated init calls reuse it.
        if (TextUtils.isEmpty(AppConst.AndroidId)) AppConst.AndroidId = getAndroidId(context);
        if (TextUtils.isEmpty(AppConst.getWebViewUserAgent)) AppConst.getWebViewUserAgent = getWebViewUserAgent(context);
        GetHttpDataUtil.setInstall(context, source);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null, so an empty string is returned and callers need no null check.
        return id == null ? "" : id;
    }

    public static String getWebViewUserAgent(Context context) {
        String ua = null;
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            // WebView 不可用时退回系统 UA
        }
        // If WebView threw or returned an empty value, the http.agent system property is used; if
        // that is null too, the result is an empty string.
        if (TextUtils.isEmpty(ua)) ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
