/*
 * Drives OnboardingActivity under Robolectric and checks where its single button, view_net, leads.
 * On the three-page ViewPager the button moves one page forward. On the last page it starts
 * MainNewActivity and finishes. Each test begins with resetAppState because the AppConst flags
 * checked here are statics that would otherwise carry over between tests. The second test also
 * shows that this start happens once per process state: a later onboarding that reaches its last
 * page starts nothing.
 */
package com.quaroren.camerawork

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.quaroren.camerawork.utils.UserInfoModel
import com.quaroren.camerawork.view.MainNewActivity
import com.quaroren.camerawork.view.activity.OnboardingActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @Before fun setUp() = TestSupport.resetAppState()

    /**
     * setup() takes the activity through create, start and resume, so findViewById works on the
     * instance returned.
     */
    private fun start() = Robolectric.buildActivity(OnboardingActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OnboardingActivity::class.java)).setup().get()

    @Test
    fun nextPagesOnAndTheLastPageOpensTheMainScreen() {
        val a = start()
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        val next = a.findViewById<android.view.View>(R.id.view_net)
        assertEquals(3, pager.adapter!!.count)
        for (page in 1..2) {
            // idle() runs whatever the click posted to the main looper before the page is checked.
            // nextStartedActivity also removes the intent it returns, so null means nothing has
            // been started so far.
            next.performClick(); TestSupport.idle()
            assertEquals(page, pager.currentItem)
            assertNull(shadowOf(a).nextStartedActivity)
        }
        next.performClick(); TestSupport.idle()
        assertEquals(MainNewActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
        // No check flag stored yet: the main screen is told to show its first-entry ad step.
        assertTrue(AppConst.splashInfoShowMainCP)
    }

    @Test
    fun theMainScreenOpensOnceAndItsAdStepFollowsTheCheckFlag() {
        UserInfoModel.setIsCheckFlag(true)
        val a = start()
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        // Setting the page directly is enough, because the test expects the button to act on the
        // pager's current page, not on how it got there.
        pager.currentItem = 2
        a.findViewById<android.view.View>(R.id.view_net).performClick()
        assertNotNull(shadowOf(a).nextStartedActivity)
        assertFalse(AppConst.splashInfoShowMainCP) // check flag set and ads off
        // A second onboarding (e.g. a repeated tap racing the finish) does not open another main screen.
        val b = start()
        b.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        b.findViewById<android.view.View>(R.id.view_net).performClick()
        // b is a new activity, so what blocks it is state that a's start left in app statics,
        // which setUp clears only between tests; b also stays open.
        assertNull(shadowOf(b).nextStartedActivity)
        assertFalse(b.isFinishing)
    }
}
