package com.quaroren.camerawork

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import app.common.lib.util.UriUtil
import com.quaroren.camerawork.utils.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.TimeZone
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /** A gallery's media provider: every item has a file path in its _data column. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(File(context!!.filesDir, "c.jpg").path)) }
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Before fun setUp() = TestSupport.resetAppState()

    @Test
    fun countDownTicksElevenToZeroThenFinishesOnceAndStopEndsIt() {
        val seen = mutableListOf<Long>()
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
        TestSupport.idle(5_000)
        assertEquals(13, seen.size)

        seen.clear(); tool.start()
        TestSupport.idle(3_000); tool.stop(); TestSupport.idle(20_000)
        assertEquals(listOf(11L, 10L, 9L), seen)
    }

    @Test
    fun countdownTimeTaskRepeatsItsTask() {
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
            val t = 1_700_000_000_000L // 2023-11-14 22:13:20 UTC, a Tuesday
            assertEquals("06:13", DateUtil.longToHM(t))
            assertEquals("2023-11-15", DateUtil.longToYMD(t))
            assertEquals("星期三", DateUtil.getWeekDayFromTimestamp(t))
            assertEquals("星期日", DateUtil.getWeekDayFromTimestamp(t + 4 * 86_400_000L))
        } finally {
            TimeZone.setDefault(saved)
        }
        val now = System.currentTimeMillis()
        assertTrue(TimeUtil.IsToday(now))
        assertEquals(false, TimeUtil.IsToday(now - 2 * 86_400_000L))
        assertEquals(false, TimeUtil.IsToday(0))
    }

    @Test
    fun clickWindows() {
        assertTrue(LZYDebouncer.isNotFastClick())
        assertEquals(false, LZYDebouncer.isNotFastClick())
        assertTrue(LZYDebouncer.isNotFastClick2())
        assertTrue(AntiRepeatClickUtils.isFastHttpClick())
        TestSupport.idle(999)
        assertEquals(false, LZYDebouncer.isNotFastClick())
        TestSupport.idle(1)
        assertTrue(LZYDebouncer.isNotFastClick())
        assertEquals(false, AntiRepeatClickUtils.isFastHttpClick())
        TestSupport.idle(1_000)
        assertTrue(AntiRepeatClickUtils.isFastHttpClick())
    }

    @Test
    fun userInfoDefaultsAndStoredValues() {
        with(UserInfoModel) {
            assertEquals(listOf(true, true, true, false, false), listOf(getIsFirstTime(), getIsFirstNormal(), getIsFirstVip(), getIsShowAd(), getIsNorma()))
            assertEquals(1, watermarkType)
            assertEquals("", djid)
            djid = "D1"; watermarkType = 0; setLocationId(null); setIsNorma(true); isFirstTime = false
        }
        val sp = RuntimeEnvironment.getApplication().getSharedPreferences("camerawork", 0)
        assertEquals("D1", sp.getString("djid", null))
        assertEquals(0, sp.getInt("watermarkType", -1))
        assertEquals(false, sp.getBoolean("isFirstTime", true))
        assertEquals("", UserInfoModel.getLocationId())
        assertTrue(UserInfoModel.getIsNorma())
    }

    @Test
    fun installWaitIsAMinute() {
        val sp = SPUtils.getInstance()
        sp.setLong(SPUtils.SP_INSTALL_TIME, System.currentTimeMillis() - 5_000)
        assertEquals(false, TimerInitSDK.isInstallAfterTime())
        sp.setLong(SPUtils.SP_INSTALL_TIME, System.currentTimeMillis() - 61_000)
        assertTrue(TimerInitSDK.isInstallAfterTime())
    }

    @Test
    fun albumUriToPath() {
        val ctx = RuntimeEnvironment.getApplication()
        assertEquals("/sdcard/DCIM/x.jpg", UriUtil.getPath(ctx, Uri.fromFile(File("/sdcard/DCIM/x.jpg"))))
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        assertEquals(File(ctx.filesDir, "c.jpg").path, UriUtil.getPath(ctx, Uri.parse("content://gallery/images/1")))
        assertNull(UriUtil.getPath(ctx, Uri.parse("content://nobody/1")))
        assertNull(UriUtil.getPath(ctx, null))
    }
}
