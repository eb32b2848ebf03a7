/*
 * Drives MainNewActivity under Robolectric through the watermark style picker, the camera and
 * storage permission panel, the first-install agreement dialogs, the back-key exit, the Wi-Fi
 * check that turns ads off, the VIP dialog and interstitial chain, and the stop of its Wi-Fi
 * timer. Several flows depend on whether ads are on. adsOn sets the runtime flag and the stored
 * flag and clears isShowAdCp. Dialogs are looked up as the latest one shown, so each check must
 * come right after the step that opened it. A test shows that nothing new appeared by using
 * assertSame against a dialog it saved earlier.
 */
package com.quaroren.camerawork

import android.Manifest.permission.*
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.quaroren.camerawork.event.JLInitEvent
import com.quaroren.camerawork.utils.GetHttpDataUtil
import com.quaroren.camerawork.utils.UserInfoModel
import com.quaroren.camerawork.view.MainNewActivity
import com.quaroren.camerawork.view.activity.WebViewActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() = TestSupport.resetAppState()

    /**
     * Each call builds a new instance, and earlier ones are not destroyed. The latest-dialog
     * helpers therefore return whatever was shown last across all of them.
     */
    private fun start(): MainNewActivity = Robolectric.buildActivity(MainNewActivity::class.java,
        Intent(app, MainNewActivity::class.java)).setup().get().also { TestSupport.idle() }

    /**
     * Sets the runtime ad flag and the stored ad flag together, since later assertions check both.
     */
    private fun adsOn() { AppConst.is_show_ad = true; UserInfoModel.setIsShowAd(true); AppConst.isShowAdCp = false }
    private fun shown(a: MainNewActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    private fun dialog() = ShadowDialog.getLatestDialog()
    /**
     * Returns the Boolean from onKeyDown so a test can assert that the key was handled.
     */
    private fun back(a: MainNewActivity) = a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    private fun alertMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    /**
     * Confirms the latest explanation alert and lets the resulting work run, which leads on to the
     * system permission prompt.
     */
    private fun okAlert() { ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); TestSupport.idle() }

    @Test
    fun watermarkButtonPicksNoneFirstOrSecondStyle() {
        val a = start()
        assertTrue(shown(a, R.id.cl_watermark_one) && !shown(a, R.id.cl_watermark_two)) // default style 1
        // Visiting styles 2, 0 and 1 covers every choice and ends back on the default. After each
        // pick, only the matching overlay may be visible; type 0 hides both.
        for ((item, type) in listOf(R.id.tv_style_two to 2, R.id.tv_style_none to 0, R.id.tv_style_one to 1)) {
            a.findViewById<View>(R.id.jcv_watermark).performClick()
            val popup = dialog()
            assertTrue(popup.isShowing)
            popup.findViewById<View>(item).performClick(); TestSupport.idle()
            // Picking an item must dismiss the popup by itself.
            assertFalse(popup.isShowing)
            assertEquals(type, UserInfoModel.watermarkType)
            assertEquals(type == 1, shown(a, R.id.cl_watermark_one))
            assertEquals(type == 2, shown(a, R.id.cl_watermark_two))
        }
    }

    @Test
    fun openSetAsksForCameraAndStorageAndARefusalIsRemembered() {
        val a = start()
        assertTrue(shown(a, R.id.ll_authority_one) && !shown(a, R.id.ll_watermark_info))
        a.findViewById<View>(R.id.ll_open_set).performClick(); TestSupport.idle()
        assertTrue(alertMessage().contains("摄像、存储"))
        okAlert(); TestSupport.answerPermissions(a, false)
        // A refusal sets the first permission flag and leaves the panel in place.
        assertTrue(UserInfoModel.getIsPermissionOne() && shown(a, R.id.ll_authority_one))
        // Refused once and ads off: a tap only says so.
        val asked = ShadowAlertDialog.getLatestAlertDialog()
        a.findViewById<View>(R.id.ll_open_set).performClick(); TestSupport.idle()
        assertEquals("您已拒绝权限申请，请自行前往设置打开权限~", ShadowToast.getTextOfLatestToast())
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog())
        // With ads on the system is asked again; a grant swaps the panel for the watermark.
        AppConst.is_show_ad = true
        a.findViewById<View>(R.id.ll_open_set).performClick(); TestSupport.idle()
        okAlert(); TestSupport.answerPermissions(a, true)
        assertTrue(!shown(a, R.id.ll_authority_one) && shown(a, R.id.ll_watermark_info))
    }

    /**
     * Finds the single ClickableSpan whose covered text contains the named string. single() fails
     * the test if no span or several spans match, so each agreement link must be its own span.
     */
    private fun span(d: Dialog, tv: Int, name: Int): ClickableSpan {
        val text = d.findViewById<TextView>(tv).text as Spanned
        return text.getSpans(0, text.length, ClickableSpan::class.java)
            .single { text.substring(text.getSpanStart(it), text.getSpanEnd(it)).contains(app.getString(name)) }
    }

    /**
     * Calls the span's onClick directly and then checks that the next started activity is
     * WebViewActivity, with the expected url and the resource title as extras.
     */
    private fun assertOpens(a: MainNewActivity, span: ClickableSpan, url: String, title: Int) {
        span.onClick(a.window.decorView)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals(url, next.getStringExtra("url"))
        assertEquals(app.getString(title), next.getStringExtra("title"))
    }

    @Test
    fun firstInstallDialogsLinkToTheAgreementsAndCancelLeadsToTheSecond() {
        // Marks a normal user, which leads to the first-install permission dialog that the rest of
        // the test inspects.
        UserInfoModel.setIsNormal(true)
        val a = start()
        val first = dialog()
        assertTrue(first.isShowing && first.findViewById<View>(R.id.tv_permission_title) != null)
        assertOpens(a, span(first, R.id.tv_permission_title, R.string.user_agreement), AppConst.URL_USER_AGREEMENT, R.string.user_agreement)
        assertOpens(a, span(first, R.id.tv_permission_title, R.string.privacy_policy), AppConst.URL_PRIVACY_POLICY, R.string.privacy_policy)
        // Cancelling must open a different second dialog instead of ending the flow.
        first.findViewById<View>(R.id.tv_premission_cancle).performClick()
        val second = dialog()
        assertTrue(second !== first && second.isShowing)
        assertOpens(a, span(second, R.id.tv_permission_title_new, R.string.user_agreement), AppConst.URL_USER_AGREEMENT, R.string.user_agreement)
        assertOpens(a, span(second, R.id.tv_permission_title_new, R.string.privacy_policy), AppConst.URL_PRIVACY_POLICY, R.string.privacy_policy)
        second.findViewById<View>(R.id.layout_approve).performClick()
        assertFalse(first.isShowing || second.isShowing)
        assertTrue(UserInfoModel.getIsFirstTimeTwo())
        // After approval a fresh start shows no dialog, so the latest dialog is still the second
        // one.
        start() // approved: not asked again
        assertSame(second, dialog())
    }

    @Test
    fun backTwiceLeavesWithAdsOff() {
        val a = start()
        // The first back is consumed and only shows the toast. The second moves the task to the
        // back without finishing the activity.
        assertTrue(back(a))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(a).isTaskMovedToBack)
        back(a)
        assertTrue(shadowOf(a).isTaskMovedToBack)
        assertFalse(a.isFinishing)
    }

    @Test
    fun backWithAdsOnShowsTheExitPopup() {
        adsOn()
        val a = start()
        back(a); TestSupport.idle()
        val popup = dialog()
        assertTrue(popup.isShowing)
        // A back press while the popup is open must not stack another popup on top of it.
        back(a) // no second popup over the first
        assertSame(popup, dialog())
        popup.findViewById<View>(R.id.iv_close).performClick(); TestSupport.idle()
        // iv_close only dismisses the popup and keeps the app in front; only tv_exit moves the
        // task back.
        assertFalse(popup.isShowing || shadowOf(a).isTaskMovedToBack)
        back(a); TestSupport.idle()
        dialog().findViewById<View>(R.id.tv_exit).performClick(); TestSupport.idle()
        assertTrue(shadowOf(a).isTaskMovedToBack)
    }

    /**
     * Installs a Wi-Fi connection with the given SSID for the activity's Wi-Fi check to read.
     */
    private fun wifi(ssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    @Test
    fun vendorWifiSwitchesAdsOff() {
        adsOn(); wifi("OPPO-xyz")
        // A location permission and an enabled GPS provider are set up before start, so the
        // activity's own check, run without any direct call, is what turns ads off.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        start()
        TestSupport.waitFor { !AppConst.is_show_ad }
        assertFalse(AppConst.is_show_ad || UserInfoModel.getIsShowAd())
        // The backend's switches, stored again, leave ads off.
        TestSupport.startBackend("--show-ad")
        // After is_install turns true, both ad flags must still be off even though the backend was
        // started with --show-ad.
        GetHttpDataUtil.setInstall(app, 1)
        TestSupport.waitFor { AppConst.is_install }
        assertTrue(AppConst.is_install)
        assertFalse(AppConst.is_show_ad || UserInfoModel.getIsShowAd())
    }

    @Test
    fun aClosedMainScreenStopsItsWifiWatch() {
        val main = Robolectric.buildActivity(MainNewActivity::class.java, Intent(app, MainNewActivity::class.java)).setup()
        // The timer is read by reflection before the lifecycle ends, so that afterwards the test
        // can check the same Timer object.
        val watch = MainNewActivity::class.java.getDeclaredField("zymTimer").apply { isAccessible = true }.get(main.get()) as java.util.Timer
        main.pause().stop().destroy()
        // a cancelled timer takes no more tasks
        assertThrows(IllegalStateException::class.java) { watch.schedule(object : java.util.TimerTask() { override fun run() {} }, 0) }
    }

    @Test
    fun onlyVendorNamesWithLocationGrantedSwitchAdsOff() {
        adsOn()
        val a = start()
        wifi("OPPO-xyz") // no location permission: the name is not read
        // Called directly with the activity as its context, so each SSID is checked right after it
        // is set.
        a.checkWifiAndHandleAd(a)
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        // With a location permission granted, this second name still leaves both ad flags on. Only
        // the third name turns them off.
        wifi("Home-OPPO")
        a.checkWifiAndHandleAd(a)
        assertTrue(AppConst.is_show_ad && UserInfoModel.getIsShowAd())
        wifi("honor_5G")
        a.checkWifiAndHandleAd(a)
        assertFalse(AppConst.is_show_ad || UserInfoModel.getIsShowAd())
    }

    @Test
    fun vipDialogOnceThenTheInterstitialChainsEndInThePermissionRequests() {
        // splashInfoShowMainCP is set before each start that should enter the VIP and interstitial
        // path; it is set again before the second start.
        adsOn(); AppConst.splashInfoShowMainCP = true
        val a = start()
        val vip = dialog()
        assertEquals(app.getString(R.string.vip_content), vip.findViewById<TextView>(R.id.tv_content).text.toString())
        vip.findViewById<View>(R.id.tv_agree).performClick()
        val loading = dialog()
        assertTrue(loading.isShowing)
        // The loading dialog must be gone once the queued work has run.
        TestSupport.idle()
        assertFalse(loading.isShowing)
        val agreement = dialog() // the reward chain ends in the first-normal agreement dialog
        assertTrue(agreement.isShowing && agreement.findViewById<TextView>(R.id.tv_content).text.contains("《用户服务协议》"))
        // Agreeing and idling for 1500 ms must clear the first-normal flag.
        agreement.findViewById<View>(R.id.tv_agree).performClick(); TestSupport.idle(1500)
        assertFalse(UserInfoModel.getIsFirstNormal())
        // Next entry: no VIP dialog; the two interstitials fail and the camera is asked for, then storage.
        AppConst.splashInfoShowMainCP = true
        // Counting the shown dialogs before the second start proves that start adds exactly one:
        // the camera prompt's explanation alert, with no VIP dialog.
        val before = ShadowDialog.getShownDialogs().size
        val b = start()
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size) // only the prompt's explanation
        assertTrue(alertMessage().contains("摄像权限"))
        // Refusing the camera prompt leads straight to the storage explanation.
        okAlert(); TestSupport.answerPermissions(b, false); TestSupport.idle()
        assertTrue(alertMessage().contains("存储权限"))
        // Reward-ad events load nothing and leave no loading state behind.
        EventBus.getDefault().post(JLInitEvent(""))
        // An event with an empty payload sets isLoadJl. An event with payload 2 clears it again
        // without showing any toast.
        assertTrue(b.isLoadJl)
        TestSupport.idle()
        EventBus.getDefault().post(JLInitEvent("2")); TestSupport.idle()
        assertFalse(b.isLoadJl)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun vipDialogNeedsAdsAndItsRefusalLeadsToTheAgreement() {
        AppConst.splashInfoShowMainCP = true
        // With ads off, start shows no dialog and the first-VIP flag stays set.
        start() // ads off: no VIP dialog, no ad chain prompt
        assertNull(dialog())
        assertTrue(UserInfoModel.getIsFirstVip())
        adsOn(); AppConst.splashInfoShowMainCP = true
        start()
        // Refusing the VIP offer must lead to the agreement dialog, recognised by the
        // privacy-policy title inside its content.
        dialog().findViewById<View>(R.id.tv_disagree).performClick(); TestSupport.idle()
        assertTrue(dialog().isShowing && dialog().findViewById<TextView>(R.id.tv_content).text.contains("《隐私政策》"))
    }

    @Test
    fun normalUserGetsTheFirstInstallDialogAfterTheInterstitials() {
        // Setting the normal-user flag and the ads together shows the first-install dialog even
        // with the interstitial path enabled. Approving it closes the dialog and sets the flag
        // that the next start checks.
        UserInfoModel.setIsNormal(true); adsOn(); AppConst.splashInfoShowMainCP = true
        val a = start()
        val d = dialog()
        assertTrue(d.isShowing && d.findViewById<View>(R.id.tv_permission_title) != null)
        d.findViewById<View>(R.id.layout_approve).performClick()
        assertFalse(d.isShowing)
        assertTrue(UserInfoModel.getIsFirstTimeTwo())
    }
}
