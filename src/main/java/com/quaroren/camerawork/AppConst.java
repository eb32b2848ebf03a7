/*
 * Holds process-wide mutable static settings and flags shared by screens and helpers.
 * GetHttpDataUtil.call builds every request URL from BASE_URL, which comes from a system property
 * and falls back to localhost. GetHttpDataUtil writes is_install and is_show_ad after backend
 * replies, and InstallReceiver sets isPowerUninstalled. The string fields start empty, so the
 * TextUtils.isEmpty checks in DeviceInfoUtil fill AndroidId and getWebViewUserAgent on first use.
 */
package com.quaroren.camerawork;

import com.quaroren.camerawork.bean.LocationBean;

import java.util.ArrayList;

/** 全局常量与运行时状态 */
public class AppConst {
    /** 后台地址（设置项：系统属性 camerawork.backend） */
    public static String BASE_URL = System.getProperty("camerawork.backend", "http://localhost:8765/");
    public static String CHANNEL = "official";
    public static String URL_USER_AGREEMENT = BuildConfig.URL_USER_AGREEMENT;
    public static String URL_PRIVACY_POLICY = BuildConfig.URL_PRIVACY_POLICY;

    public static boolean is_show_ad, is_install;

    public static boolean is_show_ad() {
        return is_show_ad;
    }

    public static boolean is_install() {
        return is_install;
    }

    public static String oaid = "", AndroidId = "", riskInfo = "", getWebViewUserAgent = "";
    public static String BAIDU_APP_ID = "", localAddress = "", showAdHeadTitle = "";
    /** 最近一次定位得到的附近地点 */
    public static ArrayList<LocationBean> mListAll = new ArrayList<>();

    public static boolean firstIntoMain, splashIsJumpMain, splashInfoShowMainCP, isFront, isStopped,
            isMainShow, mainShow, showAd, showAdCp, isPowerUninstalled;
    public static boolean isShowAdCp = true;
}
