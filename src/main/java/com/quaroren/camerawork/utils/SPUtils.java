/*
 * Wraps the private SharedPreferences file camerawork behind one shared instance with typed
 * getters and setters. The file is looked up through App.application on every call, so
 * App.application must be set before first use. Writes use apply, so later reads in this process
 * see them at once while the disk write happens in the background.
 */
package com.quaroren.camerawork.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaroren.camerawork.App;

/** 应用的 SharedPreferences 存取 */
public class SPUtils {
    public static final String SP_INSTALL_TIME = "sp_install_time";
    public static final String SP_BAIDU_ID = "sp_baidu_id";
    public static final String SP_UNINSTALL = "sp_uninstall";
    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        // getSharedPreferences returns the same cached object for a given name within a process,
        // so the repeated lookup is cheap.
        return App.application.getSharedPreferences("camerawork", Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return getString(key, "");
    }

    public String getString(String key, String def) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sp().getString(key, def);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
