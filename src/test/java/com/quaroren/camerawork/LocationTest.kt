/*
 * Tests the location flow under Robolectric. The main screen's location button opens
 * LocationActivity, which lists geocoded places near a fix, and the place the user picks is stored
 * and shown in the watermark views. PlacesGeocoder replaces the listener form of the platform
 * geocoder, so every lookup returns the same three places, and grant() supplies both location
 * permissions and a last known GPS fix. Each test first resets app state and records privacy
 * consent for the Baidu location SDK, because the tests read and write static state in AppConst
 * and UserInfoModel. Other tests cover a refused prompt, a missing fix and the main screen's
 * permission panel.
 */
package com.quaroren.camerawork

import android.Manifest.permission.*
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.LocationClient
import com.quaroren.camerawork.adapter.LocationAdapter
import com.quaroren.camerawork.utils.UserInfoModel
import com.quaroren.camerawork.view.MainNewActivity
import com.quaroren.camerawork.view.activity.LocationActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The host's geocoder: the places near any fix. */
@Implements(Geocoder::class)
class PlacesGeocoder {
    /**
     * Answers at once through the listener, so the addresses arrive before the call returns.
     * take(max) caps the list, and the i + 1 numbering gives the second place street number 2,
     * which the tests assert.
     */
    @Implementation
    fun getFromLocation(lat: Double, lon: Double, max: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(listOf("海龙大厦", "鼎好大厦", "中关村广场").take(max).mapIndexed { i, name ->
            Address(Locale.CHINA).apply { featureName = name; setAddressLine(0, "北京市海淀区中关村大街${i + 1}号$name") }
        })
}

/**
 * The Config line installs PlacesGeocoder for every test in this class, whatever coordinates the
 * fix has.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlacesGeocoder::class])
class LocationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Wrapped in its shadow so that grant() can seed a last known location.
     */
    private val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    @Before fun setUp() {
        TestSupport.resetAppState()
        LocationClient.setAgreePrivacy(true) // as App does on a device once the user agreed
    }

    /**
     * Builds and fully sets up an activity from a plain explicit intent, then calls
     * TestSupport.idle(100) before handing it back.
     */
    private fun <T : Activity> start(c: Class<T>) =
        Robolectric.buildActivity(c, Intent(app, c)).setup().get().also { TestSupport.idle(100) }

    /**
     * Grants both location permissions and stores a GPS fix with a set time, so the location
     * screens have a place to geocode.
     */
    private fun grant() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.98; longitude = 116.31; time = 1 })
    }

    /**
     * Back must finish the activity with result code 1025. The first test hands that same code to
     * the main screen through receiveResult, and the result intent is returned for extra checks.
     */
    private fun back(a: Activity): Intent {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(a.isFinishing)
        assertEquals(1025, shadowOf(a).resultCode)
        return shadowOf(a).resultIntent
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun aPickedPlaceIsStoredAndWrittenIntoTheWatermark() {
        grant()
        val mc = Robolectric.buildActivity(MainNewActivity::class.java, Intent(app, MainNewActivity::class.java)).setup()
        TestSupport.idle(100)
        // The location button must start LocationActivity for a result. Its captured request
        // intent is reused to build the picker, so the picker sees the same extras.
        mc.get().findViewById<View>(R.id.jcv_location).performClick()
        val req = shadowOf(mc.get()).nextStartedActivityForResult
        assertEquals(LocationActivity::class.java.name, req.intent.component!!.className)
        val a = Robolectric.buildActivity(LocationActivity::class.java, req.intent).setup().get()
        TestSupport.idle(100)
        val rv = a.findViewById<RecyclerView>(R.id.rv_location)
        val places = (rv.adapter as LocationAdapter).data
        assertEquals(listOf("海龙大厦", "鼎好大厦", "中关村广场"), places.map { it.mName })
        // The address line alone, without the feature name, with street number 2 from the
        // geocoder's i + 1 numbering.
        assertEquals("北京市海淀区中关村大街2号", places[1].mAddr)
        // Clicking position 0 and then 1 checks that selection is exclusive: only the last pick
        // stays selected and shows its check mark.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); TestSupport.idle(100)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick(); TestSupport.idle(100)
        assertEquals(listOf(false, true, false), places.map { it.isSelect })
        assertTrue(rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_location_item_check).visibility == View.VISIBLE)
        assertEquals(places[1].mId, UserInfoModel.getLocationId())
        // The stored address joins the address line and the feature name of the chosen place.
        assertEquals("北京市海淀区中关村大街2号鼎好大厦", AppConst.localAddress)
        val result = back(a)
        assertTrue(result.getBooleanExtra("is_location", false))
        // The result is delivered and the activity cycled through pause and resume before
        // tv_location is read.
        shadowOf(mc.get()).receiveResult(req.intent, 1025, result)
        mc.pause().resume()
        assertEquals("北京市海淀区中关村大街2号鼎好大厦", text(mc.get(), R.id.tv_location))
        // Next start of the app: only the stored id is left; the fix finds that place again.
        AppConst.localAddress = ""
        val m = start(MainNewActivity::class.java)
        assertEquals("北京市海淀区中关村大街2号鼎好大厦", text(m, R.id.tv_location))
        assertEquals("北京市海淀区中关村大街2号鼎好大厦", text(m, R.id.tv_location_two))
        assertFalse(shown(m, R.id.ll_authority_two))
        // The places found there are what the location screen shows at once, the stored one marked.
        assertEquals(listOf(false, true, false), AppConst.mListAll.map { it.isSelect })
    }

    @Test
    fun withoutAFixOrPermissionNoPlaceIsFound() {
        var a = start(LocationActivity::class.java) // location refused at the prompt
        // The positive button of the explanation alert leads to the system prompt, which
        // answerPermissions then refuses.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); TestSupport.idle()
        TestSupport.answerPermissions(a, false)
        // Because the default passed to getBooleanExtra is true, this passes only if the extra is
        // present and false.
        assertFalse(back(a).getBooleanExtra("is_location", true))
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION) // granted, but no fix
        a = start(LocationActivity::class.java)
        // 31 seconds of idle time with permission but no fix; after that the failure toast must be
        // shown and the list must be empty.
        TestSupport.idle(31_000)
        assertEquals("定位信息获取失败！请检查权限", ShadowToast.getTextOfLatestToast())
        assertEquals(0, (a.findViewById<RecyclerView>(R.id.rv_location).adapter as LocationAdapter).data.size)
    }

    @Test
    fun deniedLocationShowsThePanelWhichCanBeIgnoredOrOpened() {
        var m = start(MainNewActivity::class.java)
        assertEquals("定位权限未开启", text(m, R.id.tv_location))
        assertTrue(shown(m, R.id.ll_authority_two))
        m.findViewById<View>(R.id.ll_ignore).performClick()
        assertFalse(shown(m, R.id.ll_authority_two))
        m = start(MainNewActivity::class.java)
        assertFalse(shown(m, R.id.ll_authority_two)) // ignoring is remembered
        // ll_open_set_two asks for location; a refusal brings the panel back and is remembered.
        m.findViewById<View>(R.id.ll_open_set_two).performClick(); TestSupport.idle()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(ask).message.contains("定位权限"))
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); TestSupport.idle()
        TestSupport.answerPermissions(m, false)
        // A refusal brings the panel back and sets the second permission flag. The next tap reads
        // that flag and shows a toast instead of asking again.
        assertTrue(shown(m, R.id.ll_authority_two) && UserInfoModel.getIsPermissionTwo())
        m.findViewById<View>(R.id.ll_open_set_two).performClick(); TestSupport.idle()
        assertEquals("您已拒绝权限申请，请自行前往设置打开权限~", ShadowToast.getTextOfLatestToast())
        // assertSame proves the tap created no new alert.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog())
        // With ads on it asks again; a grant hides the panel and locates.
        AppConst.is_show_ad = true
        // grant() followed by denyPermissions keeps the GPS fix but withdraws the permissions, so
        // only the prompt's answer can grant them again.
        grant(); shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        m.findViewById<View>(R.id.ll_open_set_two).performClick(); TestSupport.idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); TestSupport.idle()
        TestSupport.answerPermissions(m, true); TestSupport.idle(100)
        assertFalse(shown(m, R.id.ll_authority_two))
        // Three entries match the PlacesGeocoder list, showing that the grant led to a geocoded
        // lookup.
        assertEquals(3, AppConst.mListAll.size)
    }
}
