/*
 * Launches the activity named by the package's launch intent, as the launcher does on an icon tap:
 * it loads that class by reflection and runs it through Robolectric's setup. After 400 ms of
 * main-looper time, a dialog must be showing. The activity window is drawn into a bitmap, the
 * dialog window is drawn centred over it, and the image is saved as a PNG.
 */
package com.quaroren.camerawork

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.FileOutputStream
import java.time.Duration

/** The README's start: the launcher's icon intent, as a tap on it; the screen goes to target/launch.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {
    @Test
    fun tapOnTheIconShowsTheSplashWithTheAgreement() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog != null && dialog.isShowing)
        val root = activity.window.decorView
        // Both sizes are raised to at least 1 because createBitmap rejects a zero width or height,
        // which an unlaid-out view reports.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val box = dialog!!.window!!.decorView
        // Shifting by half the size difference centres the box: a 480-wide root and a 400-wide box
        // give an x offset of 40.
        canvas.translate((root.width - box.width) / 2f, (root.height - box.height) / 2f)
        box.draw(canvas)
        FileOutputStream("target/launch.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
