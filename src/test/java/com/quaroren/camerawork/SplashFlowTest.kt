/*
 * Runs SplashActivity end to end against a local BackendServer that TestSupport starts on a free
 * loopback port, with flags such as --refuse, --risky and --show-ad. The tests cover the agreement
 * dialog on first launch, registration and its retry, the risk check, the countdown, the daily cap
 * on ad attempts, and the return to the splash after time away. Server answers arrive on other
 * threads, so waiting uses waitFor, which idles the main looper in 20 ms steps until a condition
 * holds. waitFor does not fail on timeout, so the assertion after it does the checking.
 */
package com.quaroren.camerawork

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.quaroren.camerawork.TestSupport.idle
import com.quaroren.camerawork.TestSupport.startBackend
import com.quaroren.camerawork.backend.BackendServer
import com.quaroren.camerawork.csjinit.lzy.EventCounterHelper
import com.quaroren.camerawork.event.ActiveEvent
import com.quaroren.camerawork.filler.FillerActivity
import com.quaroren.camerawork.utils.GetHttpDataUtil
import com.quaroren.camerawork.utils.UserInfoModel
import com.quaroren.camerawork.view.MainNewActivity
import com.quaroren.camerawork.view.activity.OnboardingActivity
import com.quaroren.camerawork.view.activity.SplashActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The splash against the stand-in backend, and the rules its start rests on. */
@RunWith(RobolectricTestRunner::class)
class SplashFlowTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { TestSupport.resetAppState() }

    @After fun tearDown() {
        BackendServer.stop()
    }

    @Test fun firstLaunchAgreementRegistersAndOpensOnboarding() {
        startBackend()
        // The first splash is kept as a controller so it can be destroyed after the refusal. 400
        // ms of looper time is enough for the agreement dialog to appear.
        val refused = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle(400)
        dialogView(R.id.tv_disagree).performClick()
        assertTrue(refused.get().isFinishing)
        refused.destroy()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(400)
        // Agreeing on a second splash registers with the server, fills djid and riseId, shows
        // riseId and opens onboarding, since onboarding has not been done yet.
        dialogView(R.id.tv_agree).performClick()
        assertEquals(OnboardingActivity::class.java.name, next(splash))
        assertTrue(UserInfoModel.djid.isNotEmpty() && UserInfoModel.riseId.isNotEmpty())
        assertEquals(UserInfoModel.riseId, text(splash, R.id.my_tv_dj_number1))

        // Relaunch: the stored state holds, no dialog, straight on to the main screen.
        ShadowDialog.reset()
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(400)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(UserInfoModel.riseId, text(again, R.id.my_tv_dj_number1))
        assertEquals(MainNewActivity::class.java.name, next(again))
    }

    @Test fun returningStartCountsDownFailsOverAdsAndOpensMain() {
        returningUser("--show-ad")
        // setup() runs the 2 s progress animation to its end, and so reaches the countdown
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(UserInfoModel.riseId, text(splash, R.id.my_tv_dj_number1))
        idle(1000) // the first tick starts the (absent) splash ads
        // One second after setup the bar reads 79 and the loading text shows. spTime is above 0 on
        // this path, while in the four-a-day test it stays 0.
        assertEquals(79, splash.findViewById<ProgressBar>(R.id.progress_bar_h).progress)
        assertEquals("正在加载中...", text(splash, R.id.to_progress_tv))
        assertTrue(UserInfoModel.spTime > 0)
        // peek does not consume the intent. Nothing has been started yet, and next() then runs the
        // clock on until main opens.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        assertEquals(MainNewActivity::class.java.name, next(splash))
        assertTrue(AppConst.splashInfoShowMainCP)

        val main = Robolectric.buildActivity(MainNewActivity::class.java, Intent(app, MainNewActivity::class.java)).setup().get()
        assertEquals(UserInfoModel.riseId, text(main, R.id.tv_dj_id))
    }

    @Test fun registrationFailureOffersRefreshThatGoesOnOnceServerAnswers() {
        startBackend("--refuse")
        // These flags mark the device as past first launch and onboarding without a registration,
        // so the splash's own registration is what --refuse fails.
        UserInfoModel.isFirstTime = false; UserInfoModel.onboardingActivity = true
        // resetAppState drops EventBus's default instance, so this bus is new and holds no
        // subscriber from an earlier test. Results is registered before the splash starts so the
        // first event is not missed.
        val results = Results().also { EventBus.getDefault().register(it) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        results.await(1)
        assertEquals(View.VISIBLE, vis(splash, R.id.cl_refresh))
        assertEquals(View.GONE, vis(splash, R.id.ll_progress))

        BackendServer.stop() // down now
        tapRefresh(splash)
        results.await(2)
        assertEquals(View.VISIBLE, vis(splash, R.id.cl_refresh))
        assertEquals("", UserInfoModel.djid)

        // startBackend points BASE_URL at the new port, so the third attempt succeeds and produces
        // the only true event.
        startBackend()
        tapRefresh(splash)
        results.await(3)
        assertEquals(View.GONE, vis(splash, R.id.cl_refresh))
        assertEquals(View.VISIBLE, vis(splash, R.id.ll_progress))
        assertEquals(listOf(false, false, true), results.list.map { it.isActive })
        assertEquals(UserInfoModel.riseId, text(splash, R.id.my_tv_dj_number1))
        assertEquals(MainNewActivity::class.java.name, next(splash))
    }

    @Test fun riskCheckPicksDialogOrRegistration() {
        UserInfoModel.setIsNormal(true)
        startBackend("--risky", "127.0.0.1")
        val risky = Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestSupport.waitFor { idle(100); ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        risky.destroy()

        ShadowDialog.reset()
        startBackend()
        val normal = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(OnboardingActivity::class.java.name, next(normal))
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(UserInfoModel.djid.isNotEmpty())
    }

    @Test fun riskCheckWithoutAnswerRetriesThenShowsDialog() {
        UserInfoModel.setIsNormal(true)
        // Starting and then stopping the server leaves BASE_URL on a loopback port where nothing
        // listens, so every request fails.
        startBackend(); BackendServer.stop()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // At 400 ms there is still no dialog, unlike on first launch. The dialog comes only after
        // the failing risk check, allowed here up to 30 s of real time.
        idle(400)
        assertNull(ShadowDialog.getLatestDialog())
        TestSupport.waitFor(30000) { idle(100); ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNotNull(dialogView(R.id.tv_agree)) // the agreement dialog
    }

    @Test fun riskCheckWithoutAnswerLetsAReturningUserThrough() {
        // Registration happens while the server is up and the server is stopped only afterwards.
        // The risk check then finds no answer, yet the stored state still leads to main with no
        // dialog.
        returningUser(); BackendServer.stop()
        UserInfoModel.setIsNormal(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainNewActivity::class.java.name, next(splash, 30000))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test fun aReturnAfterFourSecondsAwayReopensTheSplashButAQuickSwitchDoesNot() {
        (app as App).initLifecycleCallbacks()
        val screen = Robolectric.buildActivity(FillerActivity::class.java).setup()
        // After 4100 ms away a restart starts SplashActivity with position 1; after 1000 ms it
        // starts nothing, so the limit lies between the two.
        screen.pause().stop(); idle(4100)
        screen.restart()
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertEquals(1, splash.getIntExtra("position", -1))
        screen.stop(); idle(1000)
        screen.restart()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test fun splashAdAttemptsStopAtFourADay() {
        returningUser("--show-ad")
        // Four recorded attempts reach the daily cap, so the splash goes to main without a
        // countdown tick and spTime stays 0.
        repeat(4) { EventCounterHelper.recordEvent() }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(600) // setup() ran the 2 s bar; main follows at once, no countdown tick
        assertEquals(MainNewActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertEquals(0L, UserInfoModel.spTime)
    }

    /** A device registered earlier that has been through onboarding. */
    private fun returningUser(vararg flags: String) {
        // setInstall(app, 2) registers on a background thread. waitFor idles until djid is filled,
        // and only then are the onboarding flags set.
        startBackend(*flags)
        GetHttpDataUtil.setInstall(app, 2)
        TestSupport.waitFor { UserInfoModel.djid.isNotEmpty() }
        UserInfoModel.isFirstTime = false; UserInfoModel.onboardingActivity = true
    }

    private fun tapRefresh(splash: SplashActivity) {
        idle(2100) // the retry button lets one tap through per 2 s
        splash.findViewById<View>(R.id.tv_refresh).performClick()
        idle(300)
    }

    /** The registration results as the app reports them (handed to the splash's main-thread handler first). */
    class Results {
        /**
         * A CopyOnWriteArrayList, since events can be added on the thread that posts them while
         * the test thread reads the list.
         */
        val list = java.util.concurrent.CopyOnWriteArrayList<ActiveEvent>()
        @Subscribe fun on(e: ActiveEvent) { list += e }
        /**
         * waitFor does not fail on timeout, so a missing event shows up as a failed assertion
         * after await.
         */
        fun await(n: Int) { TestSupport.waitFor { list.size >= n }; idle() }
    }

    /**
     * !! makes a missing dialog fail the test at once.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog()!!.findViewById(id)
    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun vis(a: android.app.Activity, id: Int) = a.findViewById<View>(id).visibility

    /** Runs the app's clock on until the activity starts another; returns its class name. */
    private fun next(a: android.app.Activity, timeoutMs: Long = 15000): String? {
        var started: Intent? = null
        // Each turn idles 100 ms and takes the next started intent, which consumes it. timeoutMs
        // is real time, and null comes back if nothing starts in time.
        TestSupport.waitFor(timeoutMs) { idle(100); started = shadowOf(a).nextStartedActivity; started != null }
        return started?.component?.className
    }
}
