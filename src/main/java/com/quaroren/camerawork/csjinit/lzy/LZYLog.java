/*
 * Passes error messages to android.util.Log.e with the given tag.
 */
package com.quaroren.camerawork.csjinit.lzy;

import android.util.Log;

public class LZYLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
