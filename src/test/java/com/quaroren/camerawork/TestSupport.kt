package com.quaroren.camerawork

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.quaroren.camerawork.backend.BackendServer
import com.quaroren.camerawork.csjinit.lzy.EventCounterHelper
import com.quaroren.camerawork.utils.LZYDebouncer
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared test set-up: statics outlive a Robolectric test, so each test starts from a fresh process state. */
object TestSupport {
    fun resetAppState() {
        AppConst.is_show_ad = false; AppConst.is_install = false
        AppConst.firstIntoMain = false; AppConst.splashIsJumpMain = false; AppConst.splashInfoShowMainCP = false
        AppConst.isFront = false; AppConst.isStopped = false; AppConst.isShowAdCp = true
        AppConst.localAddress = ""; AppConst.oaid = ""; AppConst.mListAll.clear()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        EventCounterHelper.init(RuntimeEnvironment.getApplication())
        (LZYDebouncer::class.java.getDeclaredField("last").apply { isAccessible = true }.get(null) as LongArray).fill(0)
    }

    /** Runs the main looper for the given time (and whatever is due). */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the stand-in backend on a free loopback port and points the app at it. */
    fun startBackend(vararg flags: String): Int {
        BackendServer.stop()
        val port = BackendServer.start(0, *flags)
        AppConst.BASE_URL = "http://127.0.0.1:$port/"
        return port
    }

    /** Waits (on the main looper) until the condition holds: the backend answers on another thread. */
    fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (!condition() && System.nanoTime() < end) { Thread.sleep(20); idle() }
    }

    /** Answers the system permission prompt the activity has shown, as the user would. */
    fun answerPermissions(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).nextStartedActivityForResult
        val names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { result }))
        idle()
    }
}
