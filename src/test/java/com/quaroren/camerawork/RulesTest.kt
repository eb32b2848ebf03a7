/*
 * Checks small timing and formatting helpers on their own, without screens. Helpers timed by the
 * looper clock, CountDownTool and the click windows, are driven with TestSupport.idle, so each
 * step is exact to the millisecond. CountdownTimeTask is checked in real time through a latch. The
 * install check is given stored times relative to System.currentTimeMillis. The time-zone test
 * sets the JVM-wide default zone and restores it in finally.
 */
package com.quaroren.camerawork

import com.quaroren.camerawork.utils.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Before fun setUp() = TestSupport.resetAppState()

    @Test
    fun countDownTicksElevenToZeroThenFinishesOnceAndStopEndsIt() {
        val seen = mutableListOf<Long>()
        // CountDownTool(12) counts twelve seconds. The first tick comes 1000 ms after start and
        // gives 11, and the twelfth at 12 000 ms gives 0. finishTime then follows, recorded here
        // as -1, for 13 entries in all.
        val tool = object : CountDownTool(12L) {
            override fun onTick(second: Long) { seen += second }
            override fun finishTime() { seen += -1 }
        }
        tool.start()
        TestSupport.idle(999)
        assertEquals(emptyList<Long>(), seen)
        TestSupport.idle(1)
        assertEquals(listOf(11L), seen)
        TestSupport.idle(11_000)
        assertEquals((11L downTo 0L).toList() + -1L, seen)
        // Five more seconds add nothing: the finish is not repeated and no tick follows it.
        TestSupport.idle(5_000)
        assertEquals(13, seen.size)

        // The same tool can start again after finishing and counts from 11 anew. stop() after
        // three ticks, at 1000, 2000 and 3000 ms, cuts off the rest, so 20 more seconds add
        // nothing.
        seen.clear(); tool.start()
        TestSupport.idle(3_000); tool.stop(); TestSupport.idle(20_000)
        assertEquals(listOf(11L, 10L, 9L), seen)
    }

    @Test
    fun countdownTimeTaskRepeatsItsTask() {
        // The task runs off the main looper, which this test never idles, so awaiting three runs
        // in real time shows that it repeats. cancel() then ends it so it does not outlive the
        // test.
        val runs = CountDownLatch(3)
        val task = object : TimerTask() { override fun run() = runs.countDown() }
        CountdownTimeTask(20, task).start()
        assertTrue(runs.await(5, TimeUnit.SECONDS))
        task.cancel()
    }

    @Test
    fun watermarkTimeDateAndWeekdayInTheLocalZone() {
        val saved = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
            // Shanghai is UTC+8, so 22:13:20 UTC becomes 06:13 on the next local day and the date
            // and weekday move on with it. Four more days of 86 400 000 ms move the weekday from
            // Wednesday to Sunday.
            val t = 1_700_000_000_000L // 2023-11-14 22:13:20 UTC, a Tuesday
            assertEquals("06:13", DateUtil.longToHM(t))
            assertEquals("2023-11-15", DateUtil.longToYMD(t))
            assertEquals("星期三", DateUtil.getWeekDayFromTimestamp(t))
            assertEquals("星期日", DateUtil.getWeekDayFromTimestamp(t + 4 * 86_400_000L))
        } finally {
            TimeZone.setDefault(saved)
        }
        val now = System.currentTimeMillis()
        // Two days back (172 800 000 ms) and time 0 both fall on another calendar day whatever the
        // zone, so these checks hold at any hour.
        assertTrue(TimeUtil.IsToday(now))
        assertEquals(false, TimeUtil.IsToday(now - 2 * 86_400_000L))
        assertEquals(false, TimeUtil.IsToday(0))
    }

    @Test
    fun clickWindows() {
        // resetAppState zeroes LZYDebouncer's last-click times, so the first call passes and an
        // immediate second one is refused. isNotFastClick2 is not blocked by the isNotFastClick
        // call just made.
        assertTrue(LZYDebouncer.isNotFastClick())
        assertEquals(false, LZYDebouncer.isNotFastClick())
        assertTrue(LZYDebouncer.isNotFastClick2())
        // true here lets the call through. Its window is longer than isNotFastClick's: the call is
        // refused at 1000 ms and allowed again at 2000 ms.
        assertTrue(AntiRepeatClickUtils.isFastHttpClick())
        // isNotFastClick is still refused at 999 ms and allowed at 1000 ms, so its window is 1000
        // ms.
        TestSupport.idle(999)
        assertEquals(false, LZYDebouncer.isNotFastClick())
        TestSupport.idle(1)
        assertTrue(LZYDebouncer.isNotFastClick())
        assertEquals(false, AntiRepeatClickUtils.isFastHttpClick())
        TestSupport.idle(1_000)
        assertTrue(AntiRepeatClickUtils.isFastHttpClick())
    }

    @Test
    fun installWaitIsAMinute() {
        val sp = SPUtils.getInstance()
        // An install time stored 5 s ago is too recent, and one 61 s ago is past the wait. Both
        // are measured on the wall clock, not the looper clock.
        sp.setLong(SPUtils.SP_INSTALL_TIME, System.currentTimeMillis() - 5_000)
        assertEquals(false, TimerInitSDK.isInstallAfterTime())
        sp.setLong(SPUtils.SP_INSTALL_TIME, System.currentTimeMillis() - 61_000)
        assertTrue(TimerInitSDK.isInstallAfterTime())
    }
}
