/*
 * Lets the user pick a nearby point of interest from Baidu location results and returns a result
 * to the caller. initView seeds the list from AppConst.mListAll, then asks for location
 * permission; once it is held, initLocation starts LocService with MyLocationListener. The
 * listener passes each POI list through the companion's instance into setList. Tapping a row
 * stores the choice, and leaving by back key or close button sets result code 1025 with an
 * is_location extra.
 */
package com.quaroren.camerawork.view.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.quaroren.camerawork.App
import com.quaroren.camerawork.AppConst
import com.quaroren.camerawork.R
import com.quaroren.camerawork.adapter.LocationAdapter
import com.quaroren.camerawork.base.BaseActivity
import com.quaroren.camerawork.bean.LocationBean
import com.quaroren.camerawork.csjinit.AdCPThreeUtils
import com.quaroren.camerawork.utils.IntentUtil
import com.quaroren.camerawork.utils.LocService
import com.quaroren.camerawork.utils.UserInfoModel
import com.quaroren.camerawork.utils.xxperssion.PermissionInterceptor
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils

class LocationActivity : BaseActivity() {

    protected val TAG = "AddCityActivity"

    /**
     * Holds the latest copy made by setList; each update replaces it rather than appending to it.
     */
    var locationList: ArrayList<LocationBean>? = null

    // 定位
    private val myListener = MyLocationListener()
    /**
     * Null until initLocation runs, and stays null if the LocService constructor throws; the
     * null-safe calls then do nothing.
     */
    private var locService: LocService? = null

    var locationAdapter: LocationAdapter? = null

    /**
     * Becomes true once initLocation has run, and is returned to the caller as the is_location
     * extra.
     */
    var isLocation = false

    override fun contentViewId(): Int = R.layout.activity_location

    fun setLocation() {
        val permissions =
            arrayOf(
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION
            )
        // Asks only when a permission is missing; with both already held, location starts at once
        // without the interceptor's explanation.
        if (!XXPermissions.isGranted(this, permissions)) {
            XXPermissions.with(this)
                // 申请多个权限
                .permission(permissions)
                // 设置权限请求拦截器（局部设置）
                .interceptor(PermissionInterceptor("相关权限说明", "获取手机定位权限，用于获取用户位置信息"))
                .request(object : OnPermissionCallback {

                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        initLocation()
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        super.onDenied(permissions, doNotAskAgain)
                    }
                })
        } else {
            initLocation()
        }


    }


    /**
     * Being nested rather than inner, it has no activity reference and reaches the screen only
     * through the companion's instance.
     */
    class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            var locationId = UserInfoModel.getLocationId()
            val list = ArrayList<LocationBean>()
            if (location.poiList != null) {
                for (it in location.poiList) {
                    Log.i("CJT", "location it.id=" + it.id +"   locationId=" +locationId)
                    // The POI whose id equals the saved location id is created pre-selected; e.g.
                    // with saved id "p2", POI "p2" gets isSelect true and the others false.
                    list.add(LocationBean(it.id, it.name, it.addr, it.tags, it.id == locationId))
                }
                // Does nothing when instance is null, e.g. after onDestroy cleared it.
                instance?.setList(list)
            } else {
                ToastUtils.show("定位信息获取失败！请检查权限")
            }


        }

    }

    /**
     * Copies into a fresh list, so later changes to the caller's list do not reach the adapter.
     * Before initData creates the adapter, only locationList is updated.
     */
    fun setList(list: ArrayList<LocationBean>) {
        locationList = ArrayList()
        locationList?.addAll(list)
        if (locationAdapter != null) {
            locationAdapter?.setList(locationList!!)
        }
        if (locationAdapter != null) {
            locationAdapter?.notifyDataSetChanged()
        }
    }

    fun initLocation() {
        showAdCpWriteAndRead()
        isLocation=true
        try {
            locService = LocService(App.application)
        } catch (e: java.lang.Exception) {

        }
        // 注册监听
        locService?.registerListener(myListener)
        locService?.start()
    }

    override fun initView() {
        // Must be set before setLocation, because location results reach this screen only through
        // instance.
        instance = this
        initWidget()
        initData()
        setLocation()

    }

    override fun onDestroy() {
        super.onDestroy()
            locService?.unregisterListener(myListener)
            locService?.stop()
        // Cleared only if it still points at this activity, so destroying an older screen does not
        // detach a newer one.
        if (instance === this) instance = null
    }


    override fun onStop() {
        super.onStop()
        // With ads enabled, location updates keep running through onStop and stop only in
        // onDestroy.
        if (!AppConst.is_show_ad()) {
            locService?.unregisterListener(myListener)
            locService?.stop()
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * 监听物理key，返回按钮，表现同监听标题栏返回按钮
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumed on ACTION_DOWN, so default back handling does not also run; the result matches
        // the toolbar close button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            val intent = Intent()
            intent.putExtra(
                "is_location",
                isLocation
            )
            setResult(1025, intent)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    fun initData() {
        initActionBar()

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_location).layoutManager = mLayoutManager

        locationAdapter = LocationAdapter()



        findViewById<RecyclerView>(R.id.rv_location).adapter = locationAdapter

        // Walks the adapter's own data: the clicked row, and any entry equal to it by ==, becomes
        // selected, all others are cleared, then the list is redrawn.
        locationAdapter?.setOnItemClickListener { adapter, view, position ->
            val list = adapter.data as MutableList<LocationBean?>?
            list?.forEach {
                if (it == list[position]) {
                    it?.isSelect = true
                    Log.i("CJT", "location it.id=" + it?.mId  )
                    UserInfoModel.setLocationId(it?.mId)
                    // Address and name are joined with no separator, e.g. "12 Main St" + "Park"
                    // gives "12 Main StPark".
                    AppConst.localAddress = it?.mAddr + it?.mName
                } else {
                    it?.isSelect = false
                }
            }
            adapter.notifyDataSetChanged()
        }


        // Seeds the list before any location result arrives; a later result from
        // MyLocationListener replaces it.
        setList(AppConst.mListAll)
    }

    private fun initActionBar() {
        findViewById<ImageView>(R.id.toolbar_close_iv).setOnClickListener {
            val intent = Intent()
            intent.putExtra(
                "is_location",
                isLocation
            )
            setResult(1025, intent)
            finish()
        }
        findViewById<TextView>(R.id.toolbar_close_title).text = "定位选择"
        findViewById<TextView>(R.id.toolbar_close_title).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.color_333333
            )
        )
    }

    fun initWidget() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()


    }

    companion object {
        var instance: LocationActivity? = null
        fun startActivity(
            context: Context,
            fromSplash: Boolean = false
        ) {
            // Launches for result with request code 1025, the same number used as the result code
            // on exit.
            IntentUtil.redirectForResult(
                context,
                LocationActivity::class.java, false, null, 1025
            )

        }
    }


    private fun showAdCpWriteAndRead() {
        if (AppConst.is_show_ad()) {
            // Only when ads are enabled: the callback's onSuccess shows the full-screen ad, and an
            // ad is preloaded when none is ready or shown at once otherwise.
            AdCPThreeUtils.init(
                this@LocationActivity,
                object : AdCPThreeUtils.GirdMenuStateListener {
                    override fun showVideoClosed() {
                    }

                    override fun onSuccess() {
                        AdCPThreeUtils.showInterFullAd(this@LocationActivity)
                    }

                    override fun onError() {
                    }

                    override fun onShowError() {
                    }
                })
            if (!AdCPThreeUtils.isReady()) {
                AdCPThreeUtils.initPreloading()
            } else {
                AdCPThreeUtils.showInterFullAd(this@LocationActivity)
            }
        }

    }
}
