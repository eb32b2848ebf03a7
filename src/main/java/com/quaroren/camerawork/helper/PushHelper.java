/*
 * Initializes the Umeng SDK in two stages, using the app key and the channel from string
 * resources.
 */
package com.quaroren.camerawork.helper;

import android.content.Context;

import com.quaroren.camerawork.R;
import com.umeng.commonsdk.UMConfigure;

/** 友盟初始化；appkey 与渠道见 res/values/core.xml */
public class PushHelper {
    /** 同意协议前：只预初始化，不采集 */
    public static void preInit(Context context) {
        UMConfigure.preInit(context, context.getString(R.string.umeng_app_key), context.getString(R.string.umeng_channel));
    }

    /** 用户已同意协议后的正式初始化 */
    public static void init(Context context) {
        // Reports the policy grant as accepted before the full init call.
        UMConfigure.submitPolicyGrantResult(context, true);
        UMConfigure.init(context, context.getString(R.string.umeng_app_key), context.getString(R.string.umeng_channel),
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
