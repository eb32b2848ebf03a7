/*
 * Shows either a looping video or a still image, chosen from the launching intent, and on any
 * close hands image_path back to the caller as an OK result.
 */
package com.quaroren.camerawork.view.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.quaroren.camerawork.R
import com.quaroren.camerawork.base.BaseActivity
import com.roc.baselibrary.JCameraView

/**
 * 预览最近的照片或视频（preview_type 为只录像时播放 video_path）。
 * 关闭时以 RESULT_OK 返回 image_path，只在显示的是照片时带上路径。
 */
class PreviewActivity : BaseActivity() {

    /**
     * Read in initView and returned by finish, so the caller gets it whichever way the screen
     * closes.
     */
    private var imagePath = ""

    override fun contentViewId(): Int = R.layout.activity_preview

    override fun initView() {
        imagePath = intent.getStringExtra("image_path") ?: ""
        val videoPath = intent.getStringExtra("video_path") ?: ""
        val image = findViewById<ImageView>(R.id.preview_image)
        val video = findViewById<VideoView>(R.id.preview_video)
        // Video mode needs both the record-only type and a non-empty video path. Otherwise the
        // image branch runs, even for an empty image path, which then sets no bitmap.
        if (intent.getIntExtra("preview_type", 0) == JCameraView.BUTTON_STATE_ONLY_RECORDER && videoPath.isNotEmpty()) {
            image.visibility = View.GONE
            imagePath = "" // 视频预览不把上一张照片放回缩略图
            video.setVideoPath(videoPath)
            video.setOnPreparedListener { it.isLooping = true }
            video.start()
        } else {
            video.visibility = View.GONE
            if (imagePath.isNotEmpty()) image.setImageBitmap(BitmapFactory.decodeFile(imagePath))
        }
        findViewById<TextView>(R.id.preview_close).setOnClickListener { finish() }
    }

    override fun finish() {
        setResult(RESULT_OK, Intent().putExtra("image_path", imagePath))
        super.finish()
    }
}
