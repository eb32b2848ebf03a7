/*
 * Robolectric tests of the main camera screen using native graphics, a camera shadow whose
 * takePicture instantly delivers a fixed blue JPEG, all runtime permissions, and a real ffmpeg
 * binary for the video cases. Helpers tap mode tabs, press the shutter, read the album thumbnail
 * and measure views in window pixels. The tests cover stamping, layout on a phone-sized screen,
 * recording and gallery announcement, the photo-set flow that feeds PuzzleActivity, and the
 * preview round trip.
 */
package com.quaroren.camerawork

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaroren.camerawork.view.MainNewActivity
import com.quaroren.camerawork.view.activity.PreviewActivity
import com.quaroren.camerawork.view.activity.PuzzleActivity
import com.roc.baselibrary.JCameraView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera
import java.io.ByteArrayOutputStream
import java.io.File

/** Stands in for the device camera: the picture callback gets a real JPEG (a plain blue 640x480 photo). */
@Implements(Camera::class)
class JpegCamera : ShadowCamera() {
    /**
     * Handed to the callback as its Camera argument, as the real camera would pass itself.
     */
    @RealObject lateinit var real: Camera

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        // The JPEG callback runs synchronously inside takePicture, so the shot is delivered before
        // performClick returns.
        jpeg?.onPictureTaken(CameraTest.jpeg(), real)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [JpegCamera::class])
class CameraTest {
    companion object {
        /**
         * A 640x480 all-blue bitmap; jpeg() decoded again serves as the unstamped reference.
         */
        fun plain(): Bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        /**
         * Compressed at quality 95 on each call; tests decode the bytes again for pixel
         * comparisons.
         */
        fun jpeg(): ByteArray = ByteArrayOutputStream().also { plain().compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
    }

    private lateinit var main: MainNewActivity

    @Before
    fun setUp() {
        TestSupport.resetAppState()
        val app = RuntimeEnvironment.getApplication()
        // RECORD_AUDIO is granted so that a long press records instead of hitting the
        // audio-permission error.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        main = Robolectric.buildActivity(MainNewActivity::class.java, Intent(app, MainNewActivity::class.java)).setup().get()
        TestSupport.idle(500)
    }

    private fun <T : View> v(id: Int): T = main.findViewById(id)

    /** Taps a mode tab as the user does: the adapter scrolls it to the middle, the scroll-idle callback switches. */
    private fun tab(name: String) {
        val rv = v<RecyclerView>(R.id.rv_search_or_mark)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.bv_name)?.text == name }.performClick()
        TestSupport.idle(1000)
    }

    private fun shoot(): String {
        v<View>(R.id.jcv_capture).performClick()
        // main.imagePath is read after the wait, once the stamped photo has been saved.
        TestSupport.idle(300)
        return main.imagePath
    }

    /**
     * Fails with a cast error if the thumbnail holds no bitmap drawable.
     */
    private fun thumb() = (v<ImageView>(R.id.jcv_album).drawable as BitmapDrawable).bitmap

    private fun text(id: Int) = v<TextView>(id).text.toString()

    /**
     * Only the blue channel is compared, with a tolerance of 40, so small JPEG errors on the flat
     * blue photo don't count: 255 against 200 differs, 255 against 230 does not.
     */
    private fun differs(a: Int, b: Int) = Math.abs(Color.blue(a) - Color.blue(b)) > 40

    /** The view's bounds in the window. */
    private fun rect(id: Int) = v<View>(id).let { view ->
        IntArray(2).also { view.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }
    }

    @Test
    fun photoIsStampedWithTheWatermarkPanelShownAndSaved() {
        assertEquals(View.VISIBLE, v<View>(R.id.ll_watermark_info).visibility)
        val path = shoot()
        // Photos are expected in a Peace folder with a photo_ prefix.
        assertTrue(path.endsWith(".jpg") && path.contains("/Peace/photo_"))
        val saved = File(path).inputStream().use { BitmapFactory.decodeStream(it) }
        val photo = jpeg().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // Stamping keeps the photo's 640 width.
        assertEquals(640, saved.width)
        // The panel's lower edge sits 45dp above the bottom, 15dp from the left (mdpi: px == dp).
        val panel = rect(R.id.ll_watermark_info)
        val place = rect(R.id.tv_location)
        // The offset moves the place line from screen coordinates to photo coordinates. The
        // panel's left edge maps to x 15 and its bottom to y 435, which is 45 px above the bottom
        // of the 480 px photo.
        place.offset(15 - panel.left, 435 - panel.bottom)
        // The place line's white text lands on the blue photo.
        assertTrue((place.top until place.bottom).any { y -> (place.left until place.right).any { Color.red(saved.getPixel(it, y)) > 150 } })
        // Row 430 lies inside the panel, so the thumbnail must show the stamped image rather than
        // the raw shot.
        assertTrue(differs(thumb().getPixel(20, 430), photo.getPixel(20, 430)))
        // Row 440 lies below the panel's 435 edge, so the saved photo matches the original there.
        assertTrue(!differs(saved.getPixel(20, 440), photo.getPixel(20, 440)))
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun onAPhoneScreenNoControlCoversTheShutterAndEveryButtonFits() {
        tab("拼图")
        // Neither the mode list on the puzzle tab, nor the puzzle bar that replaces it after one
        // shot, may cover the shutter.
        assertFalse(Rect.intersects(rect(R.id.jcv_capture), rect(R.id.rv_search_or_mark)))
        shoot()
        assertFalse(Rect.intersects(rect(R.id.jcv_capture), rect(R.id.rl_puzzle)))
        for (id in listOf(R.id.jcv_left, R.id.jcv_album, R.id.jcv_capture, R.id.jcv_location, R.id.jcv_watermark, R.id.jcv_withdraw)) {
            val r = rect(id)
            assertTrue(r.left >= 0 && r.right <= 360 && r.width() >= 44)
        }
    }

    /** Long press, clip written where the recorder writes, release; waits for ffmpeg. Returns the recorded path. */
    private fun record(clip: Boolean): String {
        val capture = v<View>(R.id.jcv_capture)
        // Only a down event is sent. The 1000 ms wait runs well past the long-press timeout, so
        // the view itself starts recording.
        capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        TestSupport.idle(1000)
        // videoFile is private, so reflection reads the path the recorder was given.
        val path = JCameraView::class.java.getDeclaredField("videoFile").apply { isAccessible = true }.get(main.jCameraView) as String
        if (clip) {
            // ffmpeg's lavfi test source writes a one-second 640x720 clip at 10 fps to that path,
            // overwriting whatever the recorder left.
            val p = ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=640x720:rate=10:duration=1", "-pix_fmt", "yuv420p", path).inheritIO().start()
            assertEquals(0, p.waitFor())
        } else File(path).writeText("not a video")
        // The up event reaches the touch listener, which stops the active recording and reports
        // it.
        capture.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // Waits up to 30 s for the screen to publish a video path.
        TestSupport.waitFor(30000) { main.videoPath.isNotEmpty() }
        return path
    }

    /**
     * Each MediaStore insert made through the screen's resolver, reduced to its DISPLAY_NAME.
     */
    private fun galleryNames() = shadowOf(main.contentResolver).insertStatements
        .map { it.contentValues.getAsString(MediaStore.Video.Media.DISPLAY_NAME) }

    @Test
    fun videoIsOverlaidByFfmpegAndAnnouncedToTheGallery() {
        shoot() // an earlier photo
        tab("视频")
        assertEquals("长按录制", text(R.id.jcv_tip))
        val original = record(clip = true)
        val out = File(main.videoPath)
        // A successful overlay writes a new watermark_ file beside the original, and only that
        // file is inserted into the gallery.
        assertNotEquals(original, main.videoPath)
        assertTrue(out.name.startsWith("watermark_") && out.length() > 0)
        assertEquals(out.parent, File(original).parent)
        assertEquals(listOf(out.name), galleryNames())
        // The album button opens the preview of the video.
        v<View>(R.id.jcv_album).performClick()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(main.videoPath, request.getStringExtra("video_path"))
        // The request marks the preview as video-only, which makes PreviewActivity play the clip.
        assertEquals(JCameraView.BUTTON_STATE_ONLY_RECORDER, request.getIntExtra("preview_type", 0))
        // Closing it leaves the video's first frame on the thumbnail, not the earlier photo.
        val frame = thumb()
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, request).setup().get()
        preview.findViewById<View>(R.id.preview_close).performClick()
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(preview).resultIntent)
        // assertSame checks identity: the empty image_path returned by a video preview leaves the
        // existing frame bitmap in place.
        assertSame(frame, thumb())
    }

    @Test
    fun withAdsOnTheRewardStepLeadsToFfmpegWhoseFailureKeepsTheOriginal() {
        AppConst.is_show_ad = true // the reward stand-in has no ad, so its action runs as after a closed one
        tab("视频")
        // The text file makes the overlay fail, so the original clip remains the result and is the
        // one announced.
        val original = record(clip = false)
        assertEquals(original, main.videoPath)
        assertEquals(listOf(File(original).name), galleryNames())
    }

    @Test
    fun photoSetCancelThenConfirmOpensThePuzzleWithTheLastShotSecond() {
        tab("拼图")
        assertEquals(View.VISIBLE, v<View>(R.id.ll_frame).visibility)
        shoot(); shoot()
        // Two shots fill the set: the count reads 2 and the confirm button appears.
        assertEquals("已拍2张", text(R.id.tv_num_image))
        assertEquals(View.VISIBLE, v<View>(R.id.ll_confirm).visibility)
        // Cancel empties the set and hides the puzzle bar.
        v<View>(R.id.tv_cancel).performClick()
        assertEquals("已拍0张", text(R.id.tv_num_image))
        assertEquals(View.GONE, v<View>(R.id.rl_puzzle).visibility)
        val a = shoot()
        shoot()
        val c = shoot() // a third shot takes the second's place
        assertEquals("已拍2张", text(R.id.tv_num_image))
        v<View>(R.id.ll_confirm).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PuzzleActivity::class.java.name, next.component!!.className)
        // Paths arrive first shot first. The count then resets, which relies on show copying the
        // list.
        assertEquals(listOf(a, c), next.getStringArrayListExtra("paths"))
        assertEquals("已拍0张", text(R.id.tv_num_image))
        val puzzle = Robolectric.buildActivity(PuzzleActivity::class.java, next).setup().get()
        val joined = (puzzle.findViewById<ImageView>(R.id.puzzle_image).drawable as BitmapDrawable).bitmap
        // Two 640x480 shots stacked give 640 by 960.
        assertEquals(640 to 960, joined.width to joined.height)
    }

    @Test
    fun withdrawRemovesOnlyTheLastShotAndSetViewBgFollowsTheCount() {
        tab("拼图")
        val withdraw = v<View>(R.id.jcv_withdraw)
        assertEquals(View.GONE, withdraw.visibility)
        val first = shoot()
        assertEquals(View.VISIBLE, v<View>(R.id.rl_puzzle).visibility)
        assertEquals(View.GONE, v<View>(R.id.rv_search_or_mark).visibility)
        // With one shot the confirm button is INVISIBLE, so it keeps its space in the bar.
        assertEquals(View.INVISIBLE, v<View>(R.id.ll_confirm).visibility)
        assertEquals(View.VISIBLE, withdraw.visibility)
        shoot()
        assertEquals("再拍一张", text(R.id.jcv_tip))
        withdraw.performClick()
        assertEquals(listOf(first), main.listPuzzle)
        assertEquals("已拍1张", text(R.id.tv_num_image))
        assertEquals(View.INVISIBLE, v<View>(R.id.ll_confirm).visibility)
        withdraw.performClick()
        assertEquals("已拍0张", text(R.id.tv_num_image))
        // At zero shots, the puzzle bar, mode list and withdraw button return to their starting
        // visibility.
        assertEquals(View.GONE, v<View>(R.id.rl_puzzle).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.rv_search_or_mark).visibility)
        assertEquals(View.GONE, withdraw.visibility)
    }

    @Test
    fun albumOpensThePreviewAndItsBackPutsTheImageOnTheThumbnail() {
        val path = shoot()
        val before = thumb()
        v<View>(R.id.jcv_album).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(PreviewActivity::class.java.name, request.intent.component!!.className)
        assertEquals(path, request.intent.getStringExtra("image_path"))
        // A photo preview is requested with the capture-only type, so PreviewActivity shows the
        // image.
        assertEquals(JCameraView.BUTTON_STATE_ONLY_CAPTURE, request.intent.getIntExtra("preview_type", 0))
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, request.intent).setup().get()
        assertTrue(preview.findViewById<ImageView>(R.id.preview_image).drawable is BitmapDrawable)
        preview.findViewById<View>(R.id.preview_close).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        val result = shadowOf(preview).resultIntent
        assertEquals(path, result.getStringExtra("image_path"))
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result)
        // The returned path is decoded into a new thumbnail bitmap with the photo's width.
        assertTrue(thumb() !== before && thumb().width == 640)
    }
}
