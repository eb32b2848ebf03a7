/*
 * Reads backend flags from UserInfoModel; neither method uses its context argument, and
 * isNormalUser2 stops at the normal flag.
 */
package com.quaroren.camerawork.utils;

import android.content.Context;

/** 用户类型，取自后台保存的标记 */
public class LzyUtils {
    /** 后台判定的正常用户 */
    public static boolean isNormalUser(Context context) {
        return UserInfoModel.INSTANCE.getIsNormal();
    }

    /** 正常用户且后台允许广告 */
    public static boolean isNormalUser2(Context context) {
        return isNormalUser(context) && UserInfoModel.INSTANCE.getIsShowAd();
    }
}
