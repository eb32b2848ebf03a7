/*
 * Static verbose logger gated by a global flag; String.format runs only when debugging is on, so
 * disabled calls skip formatting.
 */
package net.selrenix.core;

import android.util.Log;

public final class Logger {
    public static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        Logger.debugEnabled = enabled;
    }

    public static void logVerbose(String message, Object... params) {
        if (Logger.debugEnabled) {
            Log.v("BDHttpDns", String.format(message, params));
        }
    }
}
