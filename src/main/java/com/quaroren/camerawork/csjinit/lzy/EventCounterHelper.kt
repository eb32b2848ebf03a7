/*
 * Counts events per local calendar day and keeps the count in SPUtils under key_time and
 * key_count; EventCounterHelper and LZYCPCounterHelper each use their own key.
 */
package com.quaroren.camerawork.csjinit.lzy

import android.content.Context
import com.quaroren.camerawork.utils.SPUtils
import com.quaroren.camerawork.utils.TimeUtil

/** 当天广告展示次数（存于 SPUtils）；init 之前为 0 */
open class DailyAdCounter(private val key: String) {
    private var count = 0
    private var time = 0L
    /**
     * A count stored on an earlier day reads as 0, so the day resets without a timer.
     */
    val eventCount: Int get() = if (TimeUtil.IsToday(time)) count else 0

    fun init(context: Context) {
        time = SPUtils.getInstance().getLong("${key}_time")
        count = SPUtils.getInstance().getInt("${key}_count", 0)
    }

    fun recordEvent() {
        // Adds to eventCount rather than count, so the first event on a new day stores 1.
        count = eventCount + 1
        time = System.currentTimeMillis()
        SPUtils.getInstance().setLong("${key}_time", time)
        SPUtils.getInstance().setInt("${key}_count", count)
    }
}

/** 开屏广告展示次数，启动页保持在 4 次以内 */
object EventCounterHelper : DailyAdCounter("splash_ad")
