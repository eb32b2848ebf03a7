/*
 * Keeps one last-pass time for each of three slots: slots 0 and 1 with a 1 s gap, and slot 2 with
 * a 2 s gap.
 */
package com.quaroren.camerawork.utils;

import android.os.SystemClock;

/** 防抖：距上次放行超过间隔才返回 true；各槽位互不影响 */
public class LZYDebouncer {
    private static final long[] last = new long[3];

    static synchronized boolean pass(int slot, long gapMs) {
        long now = SystemClock.elapsedRealtime();
        // Zero means the slot has never passed; with a 1000 ms gap after a pass at 5000, a call at
        // 5800 is rejected and one at 6000 passes.
        if (last[slot] != 0 && now - last[slot] < gapMs) return false;
        last[slot] = now;
        return true;
    }

    public static boolean isNotFastClick() {
        return pass(0, 1000);
    }

    public static boolean isNotFastClick2() {
        return pass(1, 1000);
    }
}
