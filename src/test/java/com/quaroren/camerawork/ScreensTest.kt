/*
 * Opens screens under Robolectric and follows what they start. Covered are the personal centre and
 * its web pages reached from the main screen, the picture list with album picks and deletes, the
 * home-screen widget, and two plain screens. Started intents are taken from the shadow and used to
 * launch the next screen, so any extras the app puts on them arrive as in a real launch. The
 * picture test keeps its list in SpUtil as a JSON array of paths, oldest first, and resolves album
 * picks through the Gallery provider declared here.
 */
package com.quaroren.camerawork

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.common.lib.util.SpUtil
import com.quaroren.camerawork.filler.FillerActivity
import com.quaroren.camerawork.filler.SpareActivity
import com.quaroren.camerawork.view.MainNewActivity
import com.quaroren.camerawork.view.activity.EnlargePictureActivity
import com.quaroren.camerawork.view.activity.PersonalCenterActivity
import com.quaroren.camerawork.view.activity.WebViewActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** A gallery's media provider: every item has a file path in its _data column. */
class Gallery : ContentProvider() {
    override fun onCreate() = true
    /**
     * Whatever Uri or projection is asked for, the answer is one row whose _data column is the
     * path of c.jpg in the app's files directory, so any pick from this provider resolves to that
     * file.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(File(context!!.filesDir, "c.jpg").path)) }
    override fun getType(u: Uri) = null
    override fun insert(u: Uri, v: ContentValues?) = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() = TestSupport.resetAppState()

    /**
     * With no intent given, a plain explicit one is built. idle() afterwards runs work the screen
     * posted while starting, so the caller sees it settled.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get().also { TestSupport.idle() }

    /**
     * nextStartedActivity removes the intent it returns, so each start can be read only once.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun personalCentreFromMainOpensItsPages() {
        val main = open(MainNewActivity::class.java)
        main.findViewById<View>(R.id.iv_my).performClick()
        // The intent that main started is checked and then used to launch PersonalCenterActivity,
        // so any extras it carries arrive too.
        val me = open(PersonalCenterActivity::class.java, next(main).also {
            assertEquals(PersonalCenterActivity::class.java.name, it.component!!.className)
        })
        assertEquals(app.getString(R.string.app_name), me.findViewById<TextView>(R.id.tv_app_name).text.toString())
        assertEquals("当前版本：1.0.4.5-H", me.findViewById<TextView>(R.id.tv_version).text.toString())
        // Each row is expected to open WebViewActivity with its own title, and the shadow's
        // lastLoadedUrl shows which URL the WebView was given.
        for ((id, url, title) in listOf(Triple(R.id.tv_user_agreement, AppConst.URL_USER_AGREEMENT, "用户服务协议"),
                Triple(R.id.tv_privacy_policy, AppConst.URL_PRIVACY_POLICY, "隐私政策"))) {
            me.findViewById<View>(id).performClick()
            val web = open(WebViewActivity::class.java, next(me))
            assertEquals(title, web.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(url, shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        }
        me.findViewById<View>(R.id.tv_my_pictures).performClick()
        assertEquals(EnlargePictureActivity::class.java.name, next(me).component!!.className)
    }

    /**
     * strip() lists the adapter's items as file names and marks the checked one with *, so
     * [b.jpg*, a.jpg] means b comes first and is selected.
     */
    private fun EnlargePictureActivity.strip() = pictureSelectionAdapter!!.data.map { File(it.url).name + if (it.checked) "*" else "" }
    /**
     * shown() reads the Uri last set on photo_view from ImageView's private mUri field by
     * reflection and keeps only the file name.
     */
    private fun EnlargePictureActivity.shown() =
        File(ImageView::class.java.getDeclaredField("mUri").apply { isAccessible = true }.get(findViewById(R.id.photo_view)).toString()).name
    private fun EnlargePictureActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun picturesListPickAndDelete() {
        val p = { n: String -> File(app.filesDir, n).path }
        // Three 2×2 JPEGs are written, but only a and b are stored. c exists so the album pick
        // below has a real file to add.
        for (n in "abc") FileOutputStream(p("$n.jpg")).use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The list is stored oldest first. The screen lists newest first and checks the first
        // item, as the next assertions show.
        SpUtil.setPictureListJson(Gson().toJson(listOf(p("a.jpg"), p("b.jpg"))))
        val pics = open(EnlargePictureActivity::class.java)
        assertEquals(listOf("b.jpg*", "a.jpg"), pics.strip())
        assertEquals("b.jpg", pics.shown())
        assertEquals(true, pics.visible(R.id.delete_image_tv))

        // Album pick: a gallery content Uri resolved through the provider's _data column
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        fun album() = pics.findViewById<View>(R.id.rl_see_more).performClick().let { shadowOf(pics).nextStartedActivityForResult }
        // The first request is answered with RESULT_CANCELED and no data, which must leave both
        // the list and the stored JSON as they were.
        shadowOf(pics).receiveResult(album().intent, Activity.RESULT_CANCELED, null) // user backs out: nothing changes
        assertEquals(listOf("b.jpg*", "a.jpg"), pics.strip())
        assertEquals(Gson().toJson(listOf(p("a.jpg"), p("b.jpg"))), SpUtil.getPictureListJson())
        val pick = album()
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(pics).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery/7")))
        assertEquals(listOf("c.jpg*", "b.jpg", "a.jpg"), pics.strip())
        assertEquals("c.jpg", pics.shown())
        assertEquals(Gson().toJson(listOf(p("a.jpg"), p("b.jpg"), p("c.jpg"))), SpUtil.getPictureListJson())

        // Tap the oldest (last) item, delete it: its left neighbour is checked
        TestSupport.idle()
        // The idle() above lets the RecyclerView lay out, because findViewHolderForAdapterPosition
        // gives null for a position with no bound view. Position 2 is a.jpg.
        pics.findViewById<RecyclerView>(R.id.rv_enlarge_picture).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf("c.jpg", "b.jpg", "a.jpg*"), pics.strip())
        assertEquals("a.jpg", pics.shown())
        val delete = pics.findViewById<View>(R.id.delete_image_tv)
        // Deleting a.jpg removes it from both the list and the store and checks b.jpg, the item to
        // its left, which the photo view then shows.
        delete.performClick()
        assertEquals(listOf("c.jpg", "b.jpg*"), pics.strip())
        assertEquals("b.jpg", pics.shown())
        assertEquals(Gson().toJson(listOf(p("b.jpg"), p("c.jpg"))), SpUtil.getPictureListJson())
        delete.performClick()
        assertEquals(listOf("c.jpg*"), pics.strip())
        assertEquals("c.jpg", pics.shown())
        // Deleting the only remaining item stores an empty string, not [], and hides both the
        // photo view (GONE) and the delete button.
        delete.performClick()
        assertEquals("", SpUtil.getPictureListJson())
        assertEquals(View.GONE, pics.findViewById<View>(R.id.photo_view).visibility)
        assertEquals(false, pics.visible(R.id.delete_image_tv))

        // A fresh start shows the stored state: nothing
        val again = open(EnlargePictureActivity::class.java)
        assertEquals(emptyList<String>(), again.strip())
        assertEquals(false, again.visible(R.id.delete_image_tv))
    }

    @Test
    fun widgetTapOpensMain() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // createWidget builds a widget from this provider with the given layout and returns its
        // id. getViewFor gives that widget's views as the provider last set them.
        val id = widgets.createWidget(NewAppWidget::class.java, R.layout.new_app_widget)
        widgets.createWidget(NewAppWidget::class.java, R.layout.new_app_widget) // a second one keeps the first working
        widgets.getViewFor(id).findViewById<View>(R.id.appwidget_service_ll).performClick()
        // The widget's click starts MainNewActivity from the application rather than from an
        // activity, so the start is read from the application's shadow.
        assertEquals(MainNewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun fillerScreensOpenWithTheirLayouts() {
        // Each screen must stay open after setup and put exactly one view, its layout's root,
        // under the content frame.
        for (cls in listOf(FillerActivity::class.java, SpareActivity::class.java)) {
            val a = open(cls)
            assertEquals(false, a.isFinishing)
            assertEquals(1, a.findViewById<ViewGroup>(android.R.id.content).childCount)
        }
    }
}
