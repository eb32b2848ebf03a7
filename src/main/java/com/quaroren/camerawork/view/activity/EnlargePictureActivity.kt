/*
 * Shows a stored list of image paths as a horizontal thumbnail strip with one enlarged PhotoView
 * preview, and lets the user add images from the gallery or delete the selected one. The paths
 * live as a JSON string array in SpUtil, oldest first. initView parses them into
 * PictureSelectionBean entries, wires the click handlers and builds the adapter. A gallery pick
 * comes back through onActivityResult, which appends to the stored list and puts the new bean at
 * the front of the strip. The checked flag on the beans decides which image the preview shows.
 */
package com.quaroren.camerawork.view.activity

import app.common.lib.util.ActivityUtil
import app.common.lib.util.SpUtil
import app.common.lib.util.UriUtil

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaroren.camerawork.R
import com.quaroren.camerawork.adapter.PictureSelectionAdapter
import com.quaroren.camerawork.base.BaseActivity
import com.quaroren.camerawork.bean.PictureSelectionBean
import com.github.chrisbanes.photoview.PhotoView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class EnlargePictureActivity : BaseActivity() {

    private val TAG = "EnlargePictureActivity"
    private val IMAGE_TYPE = "image/*"
    /**
     * Request code for the gallery pick; onActivityResult acts only when it sees this value.
     */
    val ALBUM_OK = 0x102

    /**
     * Stays null when the stored JSON is empty, so code that reads it with !! relies on a
     * non-empty string having been parsed or on onActivityResult having assigned it.
     */
    var listPath: ArrayList<String>? = null
    var listData = ArrayList<PictureSelectionBean>()
    var pictureSelectionAdapter: PictureSelectionAdapter?=null

    companion object {
        fun start(context: Context?) {
            ActivityUtil.startActivity(context, EnlargePictureActivity::class.java, false, null)
        }
    }

    override fun contentViewId(): Int {
        return R.layout.activity_enlarge_picture
    }

    override fun initView() {

        val stringList: String = SpUtil.getPictureListJson()
        val gson: Gson = Gson()
        if (!TextUtils.isEmpty(stringList)) {
            listPath = gson.fromJson(
                stringList,
                object : TypeToken<List<String?>?>() {}.type
            )
        }

        findViewById<ImageView>(R.id.toolbar_close_iv).setOnClickListener {
            finish() //结束当前页面
        }

        findViewById<RelativeLayout>(R.id.rl_see_more).setOnClickListener {
            // Opens the gallery for images only; the chosen item returns to onActivityResult under
            // ALBUM_OK.
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE)
            startActivityForResult(intent, ALBUM_OK)
        }

        findViewById<TextView>(R.id.delete_image_tv).setOnClickListener {
            // Reads the stored list afresh rather than using listPath, which deleting never
            // updates.
            val stringList = SpUtil.getPictureListJson()
            var imagePaths: ArrayList<String>? = null
            if (!TextUtils.isEmpty(stringList)) {
                imagePaths = gson.fromJson(
                    SpUtil.getPictureListJson(),
                    object : TypeToken<List<String?>?>() {}.type
                )
            }
            val pictureList = pictureSelectionAdapter?.data

            // Deletion needs both a non-empty stored list and adapter items. The !! on pictureList
            // holds because the adapter is assigned later in initView, before any click can
            // happen.
            if (imagePaths != null && imagePaths.size > 0) {
                //获取选中的图标
                if (pictureList!!.size > 0) {
                    for (i in pictureList.indices) {
                        val bean = pictureList[i]
                        if (bean != null && bean.checked) {
                            // Moves the selection to a neighbour before removing, so a bean is
                            // still checked afterwards. With three beans, deleting index 2 checks
                            // index 1, and deleting index 0 checks index 1, which becomes index 0.
                            // A lone bean has no neighbour, so nothing stays checked.
                            if (pictureList.size > 1) {
                                if (i == pictureList.size - 1) {
                                    //选中的是最后一位
                                    pictureList[i - 1]?.checked = true
                                } else {
                                    pictureList[i + 1]?.checked = true
                                }
                            }
                            //删除图片数据
                            pictureList.removeAt(i)
                            // Removes the first stored entry with this url, so with duplicate
                            // paths only one copy goes.
                            imagePaths.remove(bean.url)
                            // Stops after the first checked bean, because removeAt shifts later
                            // indices and the loop would skip one.
                            break
                        }
                    }
                    //删除成功 重新刷新列表
                    pictureSelectionAdapter?.notifyDataSetChanged()

                    //判断图片数据是否为空
                    if (pictureList.size == 0) {
                        findViewById<PhotoView>(R.id.photo_view).visibility = View.GONE
                        findViewById<TextView>(R.id.delete_image_tv).visibility = View.INVISIBLE
                    }

                    //更新SP
                    if (imagePaths.size == 0) {
                        // Writes an empty string rather than "[]", so initView and
                        // onActivityResult treat the storage as having no pictures.
                        SpUtil.setPictureListJson("")
                    } else {
                        SpUtil.setPictureListJson(gson.toJson(imagePaths))
                    }
                    //更新需要显示数据
                    for (bean in pictureList) {
                        if (bean!!.checked) {
                            findViewById<PhotoView>(R.id.photo_view).setImageURI(
                                Uri.parse(bean.url)
                            )
                        }
                    }
                }
            }
        }


        //加载可编辑图片
        if (listPath != null && listPath!!.size > 0) {
            // Walks backwards so the newest stored path comes first in the strip and is the one
            // checked and shown. Stored [a, b, c] becomes c (checked), b, a, the same order
            // onActivityResult keeps by inserting at index 0.
            for (i in listPath!!.indices.reversed()) {
                val picturePath = listPath!![i]
                if (i == listPath!!.size - 1) {
                    if (picturePath != null) {
                        findViewById<PhotoView>(R.id.photo_view).setImageURI(Uri.parse(picturePath))
                        listData.add(PictureSelectionBean(picturePath, true))
                    }
                } else {
                    if (picturePath != null) {
                        listData.add(PictureSelectionBean(picturePath, false))
                    }
                }

            }
            isShowView()
            Log.d(TAG, "listPath: " + listPath!!.size)
        }

        //滑动横向
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_enlarge_picture).layoutManager = layoutManager

        pictureSelectionAdapter = PictureSelectionAdapter(R.layout.item_picture_selection, listData)
        findViewById<RecyclerView>(R.id.rv_enlarge_picture).adapter = pictureSelectionAdapter
        pictureSelectionAdapter?.setOnItemClickListener { adapter, view, position ->
            // 点击项设为选中并显示，其余取消选中
            val pictureBeanList = adapter.data as MutableList<PictureSelectionBean?>?
            for (i in 0 until pictureBeanList!!.size) {
                val bean = pictureBeanList[i]
                if (i == position) {
                    findViewById<PhotoView>(R.id.photo_view).setImageURI(Uri.parse(bean?.url))
                    bean?.checked = true
                } else {
                    bean?.checked = false
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Goes by the size of listPath, not the adapter data, so the delete button can stay visible
     * after deletions until the list is reloaded.
     */
    fun isShowView() {
        // listPath must be non-null here; both callers only reach this after it has been set.
        findViewById<TextView>(R.id.delete_image_tv).visibility =
            if (listPath!!.size > 0) View.VISIBLE else View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (ALBUM_OK == requestCode) {
            val uri = data?.data
            // When no path is obtained, the stored list and the strip are left unchanged, but
            // isShowView below still runs.
            val path = UriUtil.getPath(this, uri)

            //选中图片，那么sp集合，临时存起来，然后替换数据，以备不时之需
            val stringList = SpUtil.getPictureListJson()
            val gson = Gson()
            if (TextUtils.isEmpty(stringList)) {
                listPath = ArrayList()

            } else {
                // Gson builds an ArrayList for a List type, which is why the cast on the next
                // statements succeeds.
                val result = gson.fromJson<List<String>>(
                    stringList,
                    object : TypeToken<List<String?>?>() {}.type
                )
                //方便做数据转换
                listPath = result as java.util.ArrayList<String>?
            }

            if (path != null) {
                // Appends at the end so the stored order stays oldest first. The display side
                // inserts at the front instead.
                listPath!!.add(path)
                //重新存储一套数据到sp中
                SpUtil.setPictureListJson(gson.toJson(listPath))

                //添加一条刷新一条
                val pictureList = pictureSelectionAdapter?.data
                // Clears the old selection so that only the new bean is checked.
                if (pictureList != null) {
                    for (bean in pictureList) {
                        bean?.checked = false
                    }
                }
                pictureList?.add(0, PictureSelectionBean(path, true))
                pictureSelectionAdapter?.notifyDataSetChanged()


                //添加选中的图片
                findViewById<PhotoView>(R.id.photo_view).setVisibility(View.VISIBLE)
                // Makes the preview visible again, because deleting the last picture hid it.
                findViewById<PhotoView>(R.id.photo_view).setImageURI(Uri.parse(path))
            }
            // listPath is non-null here because both branches above assign it.
            isShowView()
        }
    }
}
