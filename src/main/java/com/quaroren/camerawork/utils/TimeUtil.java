/*
 * Compares yyyy-MM-dd strings in the default time zone, so a new day starts at local midnight.
 */
package com.quaroren.camerawork.utils;

public class TimeUtil {
    /** time 是否与现在同一天 */
    public static boolean IsToday(long time) {
        return DateUtil.longToYMD(time).equals(DateUtil.longToYMD(System.currentTimeMillis()));
    }
}
