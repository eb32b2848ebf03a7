/*
 * Robolectric tests that run the splash screen and the backend client against a local
 * BackendServer started with command-line flags. An EventBus subscriber collects each posted
 * result. setUp resets app state and registers that collector, and tearDown stops the server.
 */
package com.quaroren.camerawork

import android.view.View
import com.quaroren.camerawork.SplashFlowTest.Results
import com.quaroren.camerawork.TestSupport.idle
import com.quaroren.camerawork.TestSupport.startBackend
import com.quaroren.camerawork.backend.BackendServer
import com.quaroren.camerawork.utils.DeviceInfoUtil
import com.quaroren.camerawork.utils.GetHttpDataUtil
import com.quaroren.camerawork.utils.UserInfoModel
import com.quaroren.camerawork.view.MainNewActivity
import com.quaroren.camerawork.view.activity.SplashActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The backend client's rules: failures reported as inactive results, switch refresh, the stored state the splash reads. */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val results = Results()

    @Before fun setUp() {
        TestSupport.resetAppState()
        EventBus.getDefault().register(results)
    }

    @After fun tearDown() = BackendServer.stop()

    @Test fun refusedFirstRegistrationRetriesOnceThenOffersRefresh() {
        // With --refuse, the server turns registration down.
        startBackend("--refuse")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The pause lets the splash show its first-run dialog before the test reads it as the
        // latest dialog.
        idle(400)
        // Agreeing starts the first registration.
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.tv_agree).performClick()
        idle(1500)
        results.await(2)
        // the first try (source 1) is redone at once as the splash's own call (source 2), which offers the button
        assertEquals(listOf(false to 1, false to 2), results.list.map { it.isActive to it.source })
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.cl_refresh).visibility)
        // A refused registration leaves no djid stored and is_install false, yet isFirstTime is
        // already cleared.
        assertEquals("", UserInfoModel.djid)
        assertFalse(AppConst.is_install)
        assertFalse(UserInfoModel.isFirstTime)
    }

    @Test fun startRefreshesSwitchesOfKnownDeviceAndKeepsThemWhenServerIsGone() {
        startBackend()
        DeviceInfoUtil.init(app)
        // DeviceInfoUtil.init is expected to register with the reachable server and post one
        // active result carrying a djid.
        results.await(1)
        val djid = UserInfoModel.djid
        val riseId = UserInfoModel.riseId
        assertTrue(results.list[0].isActive && djid.isNotEmpty())
        // The first server runs without --check-flag, so the flag stays off.
        assertFalse(UserInfoModel.isCheckFlag)

        startBackend("--check-flag", "--white-list", "2") // same server records, new switches
        GetHttpDataUtil.start()
        // waitFor polls until the refreshed flag has been stored.
        TestSupport.waitFor { UserInfoModel.isCheckFlag }
        assertEquals("2", UserInfoModel.getIsWhiteListState())
        // The refresh changes only the switches, not the device's djid and riseId.
        assertEquals(djid to riseId, UserInfoModel.djid to UserInfoModel.riseId)

        BackendServer.stop() // gone: neither call may throw or clear what is stored
        GetHttpDataUtil.start()
        // With the server stopped, setInstall is expected to post an inactive result instead of
        // throwing.
        GetHttpDataUtil.setInstall(app, 1)
        results.await(2)
        assertFalse(results.list[1].isActive)
        assertTrue(UserInfoModel.isCheckFlag)
        assertEquals(djid, UserInfoModel.djid)

        // A later start reads the stored check flag (ads off): the short path to main, no countdown, no ad.
        UserInfoModel.isFirstTime = false; UserInfoModel.onboardingActivity = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash shows the stored riseId in its number field.
        assertEquals(riseId, splash.findViewById<android.widget.TextView>(R.id.my_tv_dj_number1).text.toString())
        idle(500)
        assertEquals(MainNewActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        // A full progress bar, no main-screen ad flag and a zero spTime show that the short path
        // was taken.
        assertEquals(100, splash.findViewById<android.widget.ProgressBar>(R.id.progress_bar_h).progress)
        assertFalse(AppConst.splashInfoShowMainCP)
        assertEquals(0L, UserInfoModel.spTime)
    }
}
