/*
 * Counts down once per second on the main thread through one Handler and one Runnable that reposts
 * itself. start resets left to total and starts again, and stop removes the pending tick.
 */
package com.quaroren.camerawork.utils;

import android.os.Handler;
import android.os.Looper;

/** 主线程倒计时：每秒 onTick(剩余秒数)，从 total-1 数到 0，之后 finishTime() */
public abstract class CountDownTool implements ICountDown {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long total;
    private long left;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: total 3 ticks 2, 1, 0 and then calls finishTime; total 0 ticks once with -1
            // and then finishes.
            left--;
            if (left > 0) handler.postDelayed(this, 1000);
            onTick(left);
            // onTick 里可能已 stop()
            if (left <= 0 && running) {
                running = false;
                finishTime();
            }
        }
    };

    public CountDownTool(long totalSeconds) {
        total = totalSeconds;
    }

    public abstract void onTick(long second);

    public abstract void finishTime();

    @Override
    public void start() {
        // Removing any pending tick first keeps a restart from running two chains at once.
        stop();
        left = total;
        running = true;
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
