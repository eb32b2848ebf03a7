/*
 * Uses debouncer slot 2, which is separate from click slots 0 and 1.
 */
package com.quaroren.camerawork.utils;

public class AntiRepeatClickUtils {
    /** 网络重试按钮：距上次放行超过 2 秒才返回 true */
    public static boolean isFastHttpClick() {
        return LZYDebouncer.pass(2, 2000);
    }
}
