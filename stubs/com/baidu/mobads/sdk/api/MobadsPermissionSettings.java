// Stand-in for the Baidu Mobads SDK, which can't be had here: there is never an ad.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    public static void setPermissionReadDeviceID(boolean allow) {
    }
}
