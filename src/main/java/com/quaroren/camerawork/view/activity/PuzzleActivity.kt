/*
 * Decodes every path passed in and stacks the images top to bottom on one bitmap. It shows the
 * result and writes it as a JPEG in the folder of the first path.
 */
package com.quaroren.camerawork.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.TextView
import com.quaroren.camerawork.R
import com.quaroren.camerawork.base.BaseActivity
import java.io.File

/**
 * 拼图：把传入路径的图片自上而下拼成一张，显示出来并保存在第一张图片旁边。
 */
class PuzzleActivity : BaseActivity() {

    override fun contentViewId(): Int = R.layout.activity_puzzle

    override fun initView() {
        findViewById<TextView>(R.id.puzzle_back).setOnClickListener { finish() }
        val paths = intent.getStringArrayListExtra(EXTRA_PATHS) ?: return
        // Files that fail to decode are dropped. If none remain, the screen stays empty and
        // nothing is saved.
        val bitmaps = paths.mapNotNull { BitmapFactory.decodeFile(it) }
        if (bitmaps.isEmpty()) return
        // The width is the widest image and the height is the sum, e.g. two 640x480 shots give
        // 640x960. Narrower images are drawn from the left edge.
        val puzzle = Bitmap.createBitmap(bitmaps.maxOf { it.width }, bitmaps.sumOf { it.height }, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(puzzle)
        var top = 0f
        for (b in bitmaps) {
            canvas.drawBitmap(b, 0f, top, null)
            top += b.height
        }
        findViewById<ImageView>(R.id.puzzle_image).setImageBitmap(puzzle)
        // The name uses the current time in milliseconds, and the JPEG is written at quality 90.
        val file = File(File(paths[0]).parentFile, "puzzle_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { puzzle.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    companion object {
        private const val EXTRA_PATHS = "paths"

        fun show(context: Context, paths: ArrayList<String>) {
            // 复制一份：调用方随后会清空自己的列表
            context.startActivity(Intent(context, PuzzleActivity::class.java).putStringArrayListExtra(EXTRA_PATHS, ArrayList(paths)))
        }
    }
}
