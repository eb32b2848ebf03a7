/*
 * Runs a TimerTask at a fixed period on a daemon Timer thread until the task cancels itself.
 */
package com.quaroren.camerawork.utils;

import java.util.Timer;
import java.util.TimerTask;

/** 每隔 period 毫秒在后台线程执行一次 task（首次在一个 period 之后） */
public class CountdownTimeTask {
    private final long period;
    private final TimerTask task;

    public CountdownTimeTask(long period, TimerTask task) {
        this.period = period;
        this.task = task;
    }

    public void start() {
        // Each start creates a new Timer, but scheduling the same TimerTask twice throws
        // IllegalStateException.
        new Timer("CountdownTimeTask", true).schedule(task, period, period);
    }
}
