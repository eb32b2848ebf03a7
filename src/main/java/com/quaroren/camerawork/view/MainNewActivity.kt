package com.quaroren.camerawork.view

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.location.LocationManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.quaroren.camerawork.App
import com.quaroren.camerawork.AppConst
import com.quaroren.camerawork.BuildConfig
import com.quaroren.camerawork.R
import com.quaroren.camerawork.adapter.TabCenterAdapter
import com.quaroren.camerawork.base.BaseActivity
import com.quaroren.camerawork.bean.LocationBean
import com.quaroren.camerawork.csjinit.AdCPNoLimitUtils
import com.quaroren.camerawork.csjinit.AdCPTwoUtils
import com.quaroren.camerawork.csjinit.AdCPUtils
import com.quaroren.camerawork.csjinit.AdRVUtils
import com.quaroren.camerawork.csjinit.lzy.LZYADSUtils
import com.quaroren.camerawork.csjinit.lzy.LZYInitCPAdsUtils
import com.quaroren.camerawork.csjinit.lzy.LZYInitJLAdsUtils
import com.quaroren.camerawork.csjinit.lzy.LZYLog
import com.quaroren.camerawork.csjinit.lzy.LoadingDiaLog
import com.quaroren.camerawork.event.InitCpAdEvent
import com.quaroren.camerawork.event.JLInitEvent
import com.quaroren.camerawork.pup.ExitDialogPopup
import com.quaroren.camerawork.utils.DateUtil
import com.quaroren.camerawork.utils.FlavorDialogUtils
import com.quaroren.camerawork.utils.LocService
import com.quaroren.camerawork.utils.LzyUtils
import com.quaroren.camerawork.utils.UserInfoModel
import com.quaroren.camerawork.utils.xxperssion.PermissionInterceptor
import com.quaroren.camerawork.view.activity.LocationActivity
import com.quaroren.camerawork.view.activity.PersonalCenterActivity
import com.quaroren.camerawork.view.activity.PreviewActivity
import com.quaroren.camerawork.view.activity.PuzzleActivity
import com.quaroren.camerawork.view.activity.WebViewActivity
import com.quaroren.camerawork.view.dialog.AgreementDialog
import com.quaroren.camerawork.view.dialog.DialogCallBack
import com.quaroren.camerawork.view.dialog.VipDialog
import com.quaroren.camerawork.view.dialog.WatermarkSelectionPopup
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.roc.baselibrary.JCameraView
import com.roc.baselibrary.listener.ErrorListener
import com.roc.baselibrary.listener.JCameraListener
import com.roc.baselibrary.listener.OpenAlbumListener
import com.roc.baselibrary.util.DisplayUtils
import com.roc.baselibrary.util.FileUtil
import com.roc.baselibrary.util.FileUtils
import com.roc.baselibrary.watermark.StampPadding
import com.roc.baselibrary.watermark.StampType
import com.roc.baselibrary.watermark.StampWatcher
import com.roc.baselibrary.watermark.Stamper
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainNewActivity : BaseActivity() {

    private val TAG = "MainNewActivity"

    /**
     * The default is photo-only. Tab 1 and tab 3 set this back; tab 2 switches to record-only.
     */
    private var featuresType = JCameraView.BUTTON_STATE_ONLY_CAPTURE //默认仅拍照


    var filePath1 = ""
    var filePath2 = ""
    var filePath3 = ""
    private var addressInfo = ""
    private var nameAndTimeInfo = ""

    private var strCommand = ""
    private var watermarkVideoPath = "" //水印视频路径
    private var originalVideoPath = "" //原视频路径

    private var VIDEO_REQUEST_CODE = 123
    private var IMAGE_REQUEST_CODE = 1234
    var videoPath = ""
    var imagePath = ""

    private var myRxFFmpegSubscriber: MyRxFFmpegSubscriber? = null

    var cutomPopupView: BasePopupView? = null
    var exitPopupView: BasePopupView? = null
    private var exitTime: Long = 0

    // 拍照图集
    var listPuzzle: ArrayList<String>? = null

    var loadText: TextView? = null
    private var progressDialog: AlertDialog? = null// 加载中对话框


    private val myListener = MyLocationListener()
    private var locService: LocService? = null

    private var zymTimer: Timer? = null
    private var isGetSSid = false

    private var lzyadsUtils: LZYADSUtils? = null

    var isPuzzle = false//用于判断是否是拍照图集模式
    var isShowRecordJl = false //是否是结束录制后的激励视频广告
    var isLoadJl = false //是否是加载中

    var isInfoYS = false

    var jCameraView: JCameraView? = null

    companion object {
        /**
         * Set in initView. MyRxFFmpegSubscriber dereferences it with !!, so it must be non-null by
         * the time ffmpeg reports. MyLocationListener uses ?., so a null instance there just skips
         * the watermark update.
         */
        var instance: MainNewActivity? = null
    }

    override fun contentViewId(): Int {
        return R.layout.activity_main_new
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus registration here is paired with unregister in onDestroy. The Wi-Fi and GPS
        // monitor polls every 2000 ms.
        AppConst.isMainShow = true
        EventBus.getDefault().register(this)
        startZYMMonitor(2000)
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .navigationBarDarkIcon(false)
            .navigationBarEnable(true)
            .navigationBarWithKitkatEnable(true)
            .autoDarkModeEnable(true)
            .statusBarColorTransform(R.color.black)
            .statusBarColor(R.color.black)
            .init()
    }

    override fun initView() {
        instance = this

        listPuzzle = ArrayList()
        jCameraView = findViewById(R.id.camera_view)
        //拍照、录视频初始化
        val myRecycle = findViewById<RecyclerView>(R.id.rv_search_or_mark)
        myRecycle.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val tabCenterAdapter = TabCenterAdapter(this@MainNewActivity)
        myRecycle.adapter = tabCenterAdapter

        lzyadsUtils = LZYADSUtils("MainActivity", this)
        tabCenterAdapter.bindRecyclerViewScrollListener(myRecycle, object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    // Position 1 is photo, 2 is video and 3 is the multi-shot set. Any other
                    // position only rebuilds the camera and watermark with the current mode.
                    1 -> {
                        jCameraView?.setPuzzle(false)
                        findViewById<LinearLayout>(R.id.ll_frame).visibility = View.GONE
                        isPuzzle = false
                        featuresType = JCameraView.BUTTON_STATE_ONLY_CAPTURE
                        LZYInitCPAdsUtils.showAdDoubleCpTurnTab(this@MainNewActivity)
                    }
                    2 -> {
                        jCameraView?.setPuzzle(false)
                        findViewById<LinearLayout>(R.id.ll_frame).visibility = View.GONE
                        isPuzzle = false
                        featuresType = JCameraView.BUTTON_STATE_ONLY_RECORDER
                        LZYInitCPAdsUtils.showAdDoubleCpTurnTab(this@MainNewActivity)
                        if (AppConst.is_show_ad) {
                            //交叉激励视频广告
                            EventBus.getDefault().post(JLInitEvent(""))
                        }
                    }
                    3 -> {
                        jCameraView?.setPuzzle(false)
                        if (listPuzzle != null) {
                            listPuzzle!!.clear()
                        }
                        // The list is both cleared and replaced, so each entry into mode 3 starts
                        // empty.
                        listPuzzle = ArrayList()
                        isPuzzle = true
                        findViewById<LinearLayout>(R.id.ll_frame).visibility = View.VISIBLE
                        //拍照图集
                        featuresType = JCameraView.BUTTON_STATE_ONLY_CAPTURE
                        setViewBg()
                        LZYInitCPAdsUtils.showAdDoubleCpTurnTab(this@MainNewActivity)
                        if (AppConst.is_show_ad) {
                            //交叉激励视频广告
                            EventBus.getDefault().post(JLInitEvent(""))
                        }

                    }
                }
                // This must follow the mode change, because initJC reads featuresType.
                initJC()
                setWatermark()
            }
        })
        val ivUser = findViewById<ImageView>(R.id.iv_my)
        ivUser.setOnClickListener {
            PersonalCenterActivity.show(this)
        }

        initPermission(false)
        setWatermark()
        setLocation(false)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (listPuzzle != null) {
                listPuzzle!!.clear()
            }
            setViewBg()
        }
        findViewById<LinearLayout>(R.id.ll_confirm).setOnClickListener {
            // ll_confirm is made visible only by setViewBg when the list holds more than one path,
            // so index 1 exists here. This replaces the second entry with filePath3 before handing
            // the list over.
            listPuzzle?.set(1, filePath3)
            Log.i("CJT", "filePath1=$filePath3")
            PuzzleActivity.show(this, listPuzzle!!)
            if (listPuzzle != null) {
                listPuzzle!!.clear()
            }
            setViewBg()
        }

        // In the LZY build, ads are always switched off here, and the activity closes when
        // isCloseApp returns true. Other builds post initLockDate to the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            //在这里更改成主线程，更改 UI
            if (BuildConfig.LZY_BUILD) {
                if (FlavorDialogUtils.isCloseApp("支持柠檬云安全平台~")) {
                    this@MainNewActivity.finish()
                }
                AppConst.is_show_ad = false
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    JCameraView.initLockDate(JCameraView.getContexts()!!)
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_open_set).setOnClickListener {
            if (UserInfoModel.getIsPermissionOne() && !AppConst.is_show_ad) {
                Toast.makeText(
                    this,
                    "您已拒绝权限申请，请自行前往设置打开权限~",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                initPermission(true)
            }

        }
        findViewById<LinearLayout>(R.id.ll_open_set_two).setOnClickListener {
            if (UserInfoModel.getIsPermissionTwo() && !AppConst.is_show_ad) {
                Toast.makeText(
                    this,
                    "您已拒绝权限申请，请自行前往设置打开权限~",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                setLocation(true)
            }

        }
        findViewById<LinearLayout>(R.id.ll_ignore).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_authority_two).visibility = View.GONE
            UserInfoModel.setIsIgnore(true)

        }
        // The camera request is delayed 5000 ms and armed only once. Clearing isShowAdCp stops
        // later initView calls from scheduling it again.
        if (AppConst.is_show_ad && AppConst.isShowAdCp) {
            Handler().postDelayed(Runnable {
                initPermissionCamera()
            }, 5000)
            AppConst.isShowAdCp = false

        }
        if (TextUtils.isEmpty(UserInfoModel.riseId)) {
            findViewById<TextView>(R.id.tv_dj_id).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_dj_id).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_dj_id).text = UserInfoModel.riseId
        }
        isInfoYS = false
        // The first-install flow runs only when getIsNormal is true and the dialog was never
        // approved. isInfoYS stays true until one of the dialogs is answered.
        if (UserInfoModel.getIsNormal() && !UserInfoModel.getIsFirstTimeTwo()) {
            isInfoYS = true
            val isNormal = LzyUtils.isNormalUser2(this)
            Log.e(TAG, "isNormal :$isNormal")
            if (isNormal) {
                if (AppConst.splashInfoShowMainCP) {
                    AppConst.splashInfoShowMainCP = false
                    showYsBeforeCpOne()
                }
            } else {
                firstShowDialog()
            }
        }

    }

    /**
     * 首次安装权限说明对话框
     */
    private fun firstShowDialog() {
        val dialog = Dialog(this, R.style.MyDialog)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_first_install_permission_new)
        updateTextColor(dialog)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.findViewById<TextView>(R.id.tv_app_name).text = "欢迎来到" + getString(R.string.app_name) + "!"
        dialog.findViewById<TextView>(R.id.tv_premission_cancle).setOnClickListener {
            firstShowDialogTwo(dialog)
            isInfoYS = false
        }
        dialog.findViewById<View>(R.id.layout_approve).setOnClickListener {
            if (LzyUtils.isNormalUser2(this)) {
                showYsAfterCpTwo()
            }
            UserInfoModel.setIsFirstTimeTwo(true)
            isInfoYS = false
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 拒绝后的二次确认对话框
     */
    private fun firstShowDialogTwo(dialogOne: Dialog) {
        val dialog = Dialog(this, R.style.MyDialog)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_first_install_permission_two)
        updateTextColorTwo(dialog)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.findViewById<TextView>(R.id.tv_premission_cancle).setOnClickListener {
            // Declining the second confirmation ends the process outright.
            android.os.Process.killProcess(android.os.Process.myPid())
        }
        // Approving here closes both dialogs and stores the approval, so the flow does not return
        // on the next launch.
        dialog.findViewById<View>(R.id.layout_approve).setOnClickListener {
            dialogOne.cancel()
            dialog.cancel()
            UserInfoModel.setIsFirstTimeTwo(true)
            if (LzyUtils.isNormalUser2(this)) {
                showYsAfterCpTwo()
            }
            isInfoYS = false
        }
        dialog.show()
    }

    private fun updateTextColorTwo(dialog: Dialog) {
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_permission_title_new)
        val spannableString = SpannableString(getString(R.string.d0_new_two))
        // The span offsets are character positions in d0_new_two, with the end excluded. 30 to 36
        // covers six characters. They must be changed with the string text; offsets past its
        // length make setSpan throw.
        spannableString.setSpan(
            AgreementClickableSpan(this, AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT),
            30, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AgreementClickableSpan(this, AgreementClickableSpan.SPAN_TYPE_PRIVACY_POLICY_AGREEMENT),
            37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTitle.text = spannableString
        // A transparent highlight avoids a colored block on tap. LinkMovementMethod is what lets
        // the spans receive clicks.
        tvTitle.highlightColor = Color.TRANSPARENT
        tvTitle.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun updateTextColor(dialog: Dialog) {
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_permission_title)
        val spannableString = SpannableString(getString(R.string.d0))
        // Same rule for d0: 10 to 18 and 19 to 25 must match the text of the resource.
        spannableString.setSpan(
            AgreementClickableSpan(this, AgreementClickableSpan.SPAN_TYPE_USER_SERVICE_AGREEMENT),
            10, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AgreementClickableSpan(this, AgreementClickableSpan.SPAN_TYPE_PRIVACY_POLICY_AGREEMENT),
            19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTitle.text = spannableString
        tvTitle.highlightColor = Color.TRANSPARENT
        tvTitle.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 0 hides both styles, 1 shows the first and 2 the second. Any other value leaves the current
     * visibility unchanged.
     */
    fun setWatermark() {
        when (UserInfoModel.watermarkType) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.cl_watermark_one).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_watermark_two).visibility = View.GONE

            }
            1 -> {
                findViewById<ConstraintLayout>(R.id.cl_watermark_one).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_watermark_two).visibility = View.GONE

            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.cl_watermark_one).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_watermark_two).visibility = View.VISIBLE
            }
        }

    }

    fun initLocation() {
        findViewById<LinearLayout>(R.id.ll_authority_two).visibility = View.GONE
        // If LocService cannot be built, locService stays null and the calls below do nothing.
        try {
            locService = LocService(App.application)
        } catch (_: Exception) {
        }
        locService?.registerListener(myListener)
        locService?.start()

    }

    fun desLocation() {
        try {
            locService?.unregisterListener(myListener)
            locService?.stop()
        } catch (_: Exception) {
        }

    }

    fun setWatermarkData(location: String) {
        val currentTime = System.currentTimeMillis()
        findViewById<TextView>(R.id.tv_time).text = DateUtil.longToHM(currentTime)
        findViewById<TextView>(R.id.tv_week).text = DateUtil.getWeekDayFromTimestamp(currentTime)
        findViewById<TextView>(R.id.tv_data).text = DateUtil.longToYMD(currentTime)
        findViewById<TextView>(R.id.tv_location).text = location

        findViewById<TextView>(R.id.tv_time_two).text = DateUtil.longToHM(currentTime)
        findViewById<TextView>(R.id.tv_data_week).text = DateUtil.longToYMD(currentTime) + "  " + DateUtil.getWeekDayFromTimestamp(currentTime)
        findViewById<TextView>(R.id.tv_location_two).text = location
        // Location is stopped after each write, so one address fix ends the current location
        // session.
        desLocation()
    }

    /**
     * These are set by whichever ad callback finishes, and checked together before moving on to
     * the next step.
     */
    var isShowAdCpOne = false
    var isShowAdCpTwo = false

    private fun initPermissionCamera() {
        if (!AppConst.is_show_ad) {
            return
        }
        val permissionArray = arrayOf(Permission.CAMERA)
        if (!XXPermissions.isGranted(this, permissionArray)) {
            XXPermissions.with(this)
                .permission(permissionArray) // 设置权限请求拦截器（局部设置）
                .interceptor(
                    PermissionInterceptor(
                        "相关权限说明",
                        "获取手机摄像权限，用于此功能"
                    )
                )
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String?>, all: Boolean) {
                        showAdCpCamera()
                        initJC()
                    }

                    override fun onDenied(permissions: MutableList<String?>, never: Boolean) {
                        super.onDenied(permissions, never)
                        showAdCpCamera()
                    }
                })
        }
    }


    /**
     * 定时检查定位状态，定位可用时根据 Wi-Fi 名称处理广告开关
     */
    fun startZYMMonitor(interval: Long) {
        // Any earlier timer is cancelled first, so repeated calls never leave two timers running.
        stopZYMMonitor()
        zymTimer = Timer()
        // TimerTask runs on a background thread, starting immediately and repeating every interval
        // ms. isGetSSid makes the Wi-Fi check run at most once per activity instance, but only
        // after GPS is on, fine location is granted and ads are enabled.
        zymTimer?.schedule(object : TimerTask() {
            override fun run() {
                try {
                    val isGpsOn = isGpsEnabled(this@MainNewActivity)
                    val isPermissionGranted =
                        XXPermissions.isGranted(this@MainNewActivity, Permission.ACCESS_FINE_LOCATION)
                    if (isGpsOn && isPermissionGranted && !isGetSSid && AppConst.is_show_ad) {
                        checkWifiAndHandleAd(this@MainNewActivity)
                        isGetSSid = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 0, interval)
    }

    fun stopZYMMonitor() {
        zymTimer?.cancel()
        zymTimer = null
    }

    /**
     * The connected network name is read only with fine or coarse location granted. Without
     * either, this returns early.
     */
    fun checkWifiAndHandleAd(context: Context) {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // 权限检查（以定位权限为准）
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // 获取Wi-Fi名称
        val wifiInfo: WifiInfo? = wifiManager.connectionInfo
        var ssid: String? = wifiInfo?.ssid
        // The platform reports SSIDs wrapped in double quotes, so "\"Name\"" becomes "Name".
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length - 1)
        }

        // The platform returns "<unknown ssid>" when the name is not available. That is treated
        // the same as no network.
        if (ssid.equals("<unknown ssid>", ignoreCase = true)) {
            ssid = null
        }

        // 判断Wi-Fi名称是否以指定关键字开头
        if (!ssid.isNullOrEmpty() && (ssid.uppercase().startsWith("OPPO") || ssid.uppercase().startsWith("VIVO")
                    || ssid.uppercase().startsWith("XIAOMI") || ssid.uppercase().startsWith("HUAWEI")
                    || ssid.uppercase().startsWith("HONOR"))) {
            AppConst.is_show_ad = false
            UserInfoModel.setIsShowAd(false)
            UserInfoModel.setZymWifiSsidNeverAd(true)
        }
    }

    /**
     * Only the GPS provider counts. A device with network-only location reports false, as does any
     * exception from the query.
     */
    fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return try {
            locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
        } catch (_: Exception) {
            false
        }
    }

    private fun initPermissionWriteAndRead() {
        if (!AppConst.is_show_ad) {
            return
        }
        val permissionArray = arrayOf(
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.READ_EXTERNAL_STORAGE
        )
        if (!XXPermissions.isGranted(this, permissionArray)) {
            XXPermissions.with(this)
                .permission(permissionArray) // 设置权限请求拦截器（局部设置）
                .interceptor(
                    PermissionInterceptor(
                        "相关权限说明",
                        "获取手机存储权限，用于访问图片、视频、音频文件信息"
                    )
                )
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String?>, all: Boolean) {
                        showAdCpWriteAndRead()
                        initPermission(false)
                    }

                    override fun onDenied(permissions: MutableList<String?>, never: Boolean) {
                        super.onDenied(permissions, never)
                        showAdCpWriteAndRead()
                    }
                })
        }
    }

    private fun initPermissionRecoro() {
        val permissionArray = arrayOf(Permission.RECORD_AUDIO)
        if (!XXPermissions.isGranted(this, permissionArray)) {
            XXPermissions.with(this)
                .permission(permissionArray) // 设置权限请求拦截器（局部设置）
                .interceptor(
                    PermissionInterceptor(
                        "相关权限说明",
                        "获取手机录音权限，用于此功能"
                    )
                )
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String?>, all: Boolean) {
                        showAdCpWriteAndRead()
                    }

                    override fun onDenied(permissions: MutableList<String?>, never: Boolean) {
                        super.onDenied(permissions, never)
                        showAdCpWriteAndRead()
                    }
                })
        }

    }

    /**
     * The storage request is reached only through this ad's callbacks. It runs when the ad fails
     * to load, fails to show, or is closed. With ads off, nothing further is requested.
     */
    private fun showAdCpCamera() {
        if (AppConst.is_show_ad) {
            AdCPNoLimitUtils.init(this@MainNewActivity, object : AdCPNoLimitUtils.GirdMenuStateListener {
                override fun onSuccess() {
                    AdCPNoLimitUtils.showInterFullAd(this@MainNewActivity)
                }

                override fun onError() {
                    initPermissionWriteAndRead()
                }

                override fun onShowError() {
                    initPermissionWriteAndRead()
                }

                override fun showVideoClosed() {
                    initPermissionWriteAndRead()
                }
            })
            // If an ad is already loaded it shows at once. Otherwise preloading starts and the
            // listener's onSuccess shows it.
            if (!AdCPNoLimitUtils.isReady()) {
                AdCPNoLimitUtils.initPreloading()
            } else {
                AdCPNoLimitUtils.showInterFullAd(this)
            }
        }
    }

    private fun showAdCpWriteAndRead() {
        if (AppConst.is_show_ad) {
            AdCPNoLimitUtils.init(this@MainNewActivity, object : AdCPNoLimitUtils.GirdMenuStateListener {
                override fun onSuccess() {
                    AdCPNoLimitUtils.showInterFullAd(this@MainNewActivity)
                }

                override fun onError() {
                }

                override fun onShowError() {
                }

                override fun showVideoClosed() {
                }
            })
            if (!AdCPNoLimitUtils.isReady()) {
                AdCPNoLimitUtils.initPreloading()
            } else {
                AdCPNoLimitUtils.showInterFullAd(this)
            }
        }
    }

    /**
     * 获取权限
     */
    private fun initPermission(isOpen: Boolean) {
        // With isOpen false the user is never prompted; only the authority panel and the watermark
        // panel are toggled. isOpen true shows the system prompt with the explanation interceptor.
        val permissionArray = arrayOf(
            Permission.CAMERA,
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.READ_EXTERNAL_STORAGE
        )
        if (!XXPermissions.isGranted(this, permissionArray)) {
            if (isOpen) {
                XXPermissions.with(this)
                    .permission(permissionArray) // 设置权限请求拦截器（局部设置）
                    .interceptor(
                        PermissionInterceptor(
                            "相关权限说明",
                            "获取手机摄像、存储权限，用于获取打卡功能，用于访问图片、视频、音频文件信息"
                        )
                    )
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String?>, all: Boolean) {
                            findViewById<LinearLayout>(R.id.ll_authority_one).visibility = View.GONE

                            findViewById<LinearLayout>(R.id.ll_watermark_info).visibility =
                                View.VISIBLE
                            //获取权限成功，设置文件存储路径
                            initJC()
                        }

                        override fun onDenied(permissions: MutableList<String?>, never: Boolean) {
                            // The stored denial makes later taps on ll_open_set only toast, but
                            // only while ads are off.
                            UserInfoModel.setIsPermissionOne(true)
                        }
                    })
            } else {
                findViewById<LinearLayout>(R.id.ll_authority_one).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.ll_watermark_info).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_authority_one).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_watermark_info).visibility = View.VISIBLE
        }
        // This runs in every branch, so the camera is set up before the prompt is answered.
        // onGranted calls initJC again after a grant.
        initJC()

    }

    /**
     * Reads featuresType, so callers must set the mode before calling this. It creates a fresh
     * subscriber and re-registers every listener on each call.
     */
    fun initJC() {
        //设置视频保存路径
        val savePath = FileUtils.getFilePath(this) + "/Peace"
        jCameraView?.setSaveVideoPath(savePath)
        jCameraView?.setFeatures(featuresType)
        jCameraView?.setMediaQuality(JCameraView.MEDIA_QUALITY_MIDDLE)

        myRxFFmpegSubscriber = MyRxFFmpegSubscriber()
        if (featuresType == JCameraView.BUTTON_STATE_ONLY_CAPTURE) {
            //只能拍照
            jCameraView?.setTip("单击拍照")
        } else if (featuresType == JCameraView.BUTTON_STATE_ONLY_RECORDER) {
            //只能录像
            jCameraView?.setTip("长按录制")
        } else {
            //两种都可以
            jCameraView?.setTip("单击拍照,长按录制")
        }
        jCameraView?.setErrorLisenter(object : ErrorListener {
            override fun onError() {
                Log.i("CJT", "camera error")
            }

            override fun AudioPermissionError() {
                initPermissionRecoro()
            }
        })

        jCameraView?.setOpenAlbumListener(object : OpenAlbumListener {
            override fun onOpenImage() {
                val intent = Intent(this@MainNewActivity, PreviewActivity::class.java)
                intent.putExtra("video_path", videoPath)
                intent.putExtra("preview_type", featuresType)
                intent.putExtra("image_path", imagePath)
                this@MainNewActivity.startActivityForResult(intent, 1002)
                Log.i("CJT", "image_path：$imagePath")
            }
        })
        jCameraView?.setJCameraLisenter(object : JCameraListener {
            override fun captureSuccess(bitmap: Bitmap?) {
                EventBus.getDefault().post(JLInitEvent(""))
                val bitmap_watermark = createWatermarkBitmap()
                /** 把图片添加水印 **/
                Stamper.with(this@MainNewActivity)
                    .setLabel(addressInfo)
                    .setLabel2(nameAndTimeInfo)
                    .setLabelColor(resources.getColor(R.color.white))
                    .setLabelSize(DisplayUtils.sp2px(this@MainNewActivity, 10f))
                    .setMasterBitmap(bitmap)
                    .setWatermark(bitmap_watermark)
                    .setStampType(StampType.IMAGE)
                    .setStampPadding(
                        StampPadding(
                            DisplayUtils.dip2px(this@MainNewActivity, 15F).toFloat(),
                            (bitmap!!.height - DisplayUtils.dip2px(this@MainNewActivity, 45F)).toFloat()
                        )
                    )     // 设置padding
                    .setStampWatcher(object : StampWatcher() {
                        override fun onSuccess(stampedBitmap: Bitmap, requestId: Int) {
                            jCameraView?.setImageView(stampedBitmap)
                            // The stamped photo is saved; the preview and the photo set read its path.
                            imagePath = FileUtils.getFilePath(this@MainNewActivity) + "/Peace/photo_" + System.currentTimeMillis() + ".jpg"
                            FileOutputStream(imagePath).use { stampedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                            if (isPuzzle) {
                                filePath3 = imagePath
                                // A later shot stays filePath3, which confirm puts in place of the second.
                                if (listPuzzle!!.size < 2) listPuzzle?.add(imagePath)
                                setViewBg()
                            }
                        }

                        override fun onError(error: String, requestId: Int) {
                        }
                    })
                    .setRequestId(1001)
                    .build()
            }

            override fun recordSuccess(url: String, firstFrame: Bitmap?) {
                originalVideoPath = url
                myRxFFmpegSubscriber = MyRxFFmpegSubscriber()
                val watermarkImage = createWatermarkImage()
                var mediaPath = FileUtils.getFilePath(this@MainNewActivity) + "/Peace"
                watermarkVideoPath = mediaPath + File.separator + "watermark_" + (System.currentTimeMillis()) + ".mp4"
                //加水印逻辑
                var frameHeight = 1280
                Log.i("TAG", "Bitmap宽：${firstFrame!!.width}")
                Log.i("TAG", "Bitmap高：${firstFrame.height}")
                if (firstFrame.width > firstFrame.height) {
                    frameHeight = 720
                }
                jCameraView?.setImageView(firstFrame)
                var dy = frameHeight
                dy -= DisplayUtils.dip2px(this@MainNewActivity, 150F)
                // -y overwrites the output. Input 0 is the recorded video and input 1 is the
                // watermark PNG. In the ffmpeg scale filter a size of 0 keeps the input size, so
                // both inputs stay at their own size. The image is overlaid 20 px from the left at
                // height dy.
                strCommand = "ffmpeg -y -i $url -i $watermarkImage" +
                        " -filter_complex [0:v]scale=iw:ih[outv0];[1:0]scale=0.0:0.0[outv1];[outv0][outv1]overlay=20:$dy -preset superfast $watermarkVideoPath"
                // The command is split on single spaces, so url, watermarkImage and
                // watermarkVideoPath must not contain spaces, or they become separate arguments.
                val commands = strCommand.split(" ".toRegex()).toTypedArray()
                loadText = showProgressDialog()
                loadText!!.text = "视频处理中 0%"
                if (AppConst.is_show_ad) {
                    showRecordJl(commands)
                } else {
                    showRecordSuccess(commands)
                }
            }
        })
        jCameraView?.setLeftClickListener{
        }
        jCameraView?.setLocationClickListener{
            LocationActivity.startActivity(this, false)
        }
        jCameraView?.setWatermarkClickListener{
            showWatermarkSelectionDialog()
        }
        jCameraView?.setOpenCamera()
        jCameraView?.setWithdrawClickListener{
            // The two checks run in this order on purpose. With two shots, the first check fails
            // and the second removes index 1, leaving one. With one shot, only index 0 is removed.
            // If the checks were swapped, a single tap on two shots would drop both.
            if (listPuzzle != null && listPuzzle!!.size == 1) {
                listPuzzle?.removeAt(0)
                setViewBg()
            }
            if (listPuzzle != null && listPuzzle!!.size == 2) {
                listPuzzle?.removeAt(1)
                setViewBg()
            }

        }
    }

    fun showRecordSuccess(commands: Array<String>) {
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands)
            .subscribe(myRxFFmpegSubscriber)
        // After ffmpeg starts, the button is forced back to record-only.
        jCameraView?.setFeatures(JCameraView.BUTTON_STATE_ONLY_RECORDER)
    }

    fun setLocation(isOpen: Boolean) {
        val permissionArrayLocation = arrayOf(
            Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION
        )
        if (XXPermissions.isGranted(this, permissionArrayLocation)) {
            //获取权限成功，定位
            initLocation()
        } else {
            if (isOpen) {
                XXPermissions.with(this)
                    .permission(permissionArrayLocation) // 设置权限请求拦截器（局部设置）
                    .interceptor(
                        PermissionInterceptor(
                            "相关权限说明",
                            "获取手机定位权限，用于获取用户位置信息"
                        )
                    )
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String?>, all: Boolean) {
                            //获取权限成功，定位
                            initLocation()
                            showAdCpWriteAndRead()

                        }

                        override fun onDenied(permissions: MutableList<String?>, never: Boolean) {
                            findViewById<LinearLayout>(R.id.ll_authority_two).visibility = View.VISIBLE
                            setWatermarkData("定位权限未开启")
                            showAdCpWriteAndRead()
                            UserInfoModel.setIsPermissionTwo(true)
                        }
                    })
            } else {
                if (!UserInfoModel.getIsIgnore()) {
                    findViewById<LinearLayout>(R.id.ll_authority_two).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_authority_two).visibility = View.GONE
                }
                setWatermarkData("定位权限未开启")
            }
        }
    }

    fun setViewBg() {
        //计算背景
        if (listPuzzle?.size!! > 0) {
            findViewById<RelativeLayout>(R.id.rl_puzzle).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_search_or_mark).visibility = View.GONE
            jCameraView?.setPuzzle(true)
            findViewById<View>(R.id.view_one).setBackgroundResource(R.color.white)
            findViewById<LinearLayout>(R.id.ll_confirm).visibility = View.INVISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_puzzle).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_search_or_mark).visibility = View.VISIBLE
            jCameraView?.setPuzzle(false)
            findViewById<View>(R.id.view_one).setBackgroundResource(R.drawable.bg_frame_while)
        }
        // Two or more shots fills frame two, switches the tip to "再拍一张" and shows confirm.
        if (listPuzzle?.size!! > 1) {
            jCameraView?.setTip("再拍一张")
            jCameraView?.setPuzzle(true)
            findViewById<LinearLayout>(R.id.ll_confirm).visibility = View.VISIBLE
            findViewById<View>(R.id.view_two).setBackgroundResource(R.color.white)
        } else {
            findViewById<View>(R.id.view_two).setBackgroundResource(R.drawable.bg_frame_while)
        }

        findViewById<TextView>(R.id.tv_num_image).text = "已拍${listPuzzle?.size}张"
    }

    /**
     * 水印选择对话框
     */
    private fun showWatermarkSelectionDialog() {
        // A local copy allows the smart-cast null check. A new popup is built only when none is
        // showing.
        val cutomPopupView = this.cutomPopupView
        if (cutomPopupView == null || !cutomPopupView.isShow) {
            val watermarkSelectionPopup = WatermarkSelectionPopup(this, "")
            watermarkSelectionPopup.setListener(object : WatermarkSelectionPopup.WordCountSelectionListener {
                override fun select(type: Int) {
                    EventBus.getDefault().post(JLInitEvent(""))
                    setWatermark()
                }
            })

            this.cutomPopupView = XPopup.Builder(this)
                .autoOpenSoftInput(false)
                .autoDismiss(false)
                .enableDrag(false)
                .autoFocusEditText(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(watermarkSelectionPopup)
                .show()
        }
    }

    /**
     * 水印视频合成回调
     */
    class MyRxFFmpegSubscriber : RxFFmpegSubscriber() {
        private val mWeakReference = WeakReference("")
        override fun onFinish() {
            Log.i("CJT", "水印视频完成")
            // Success marks the watermarked file as the result. Both this and onError close the
            // dialog first, since showProgressDialog made it non-cancelable.
            instance!!.closeProgressDialog()
            instance!!.callback(true)
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            Log.i("CJT", "水印视频进度：$progress")
            // The text stays at "0%" until ffmpeg reports a positive progress value.
            if (instance!!.loadText != null && progress > 0) {
                instance!!.loadText!!.text = "视频处理中 $progress%"
            }
        }

        override fun onCancel() {}
        override fun onError(message: String) {
            Log.i("CJT", "水印视频错误：$message")
            instance!!.closeProgressDialog()
            // On failure the original recording is kept and used as videoPath instead.
            instance!!.callback(false)
        }

    }

    override fun onResume() {
        super.onResume()
        jCameraView?.onResume()
        // splashInfoShowMainCP is one-shot and cleared on first use. The VIP dialog appears once,
        // and only while ads are on. Otherwise the first interstitial chain starts.
        if (AppConst.splashInfoShowMainCP) {
            AppConst.splashInfoShowMainCP = false
            if (UserInfoModel.getIsFirstVip() && AppConst.is_show_ad) {
                firstShowVipDialog()
                UserInfoModel.setIsFirstVip(false)

            } else {
                showAdCpOne()
            }
        }
        initSY()
    }

    /**
     * On every resume, the cached address is written into the watermark, but only when location is
     * granted and the address is non-empty.
     */
    private fun initSY() {
        val permissionArrayLocation = arrayOf(
            Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION
        )
        if (XXPermissions.isGranted(this, permissionArrayLocation)) {
            if (!TextUtils.isEmpty(AppConst.localAddress)) {
                setWatermarkData(AppConst.localAddress)
            }

        }

    }


    //    第一次进入展示弹窗
    internal fun firstShowAdDialog() {
        AgreementDialog.showDialog(this, object : DialogCallBack {
            override fun buAgree() {
                // Agreeing clears the first-run flag. Both answers continue to the same
                // interstitial.
                UserInfoModel.setIsFirstNormal(false)
                showAdCpTwo1()
            }

            override fun disagree() {
                showAdCpTwo1()
            }
        })
    }

    private fun firstShowVipDialog() {
        VipDialog.showDialog(this, object : DialogCallBack {
            override fun buAgree() {
                // The loading dialog is handed to the reward ad. The agreement dialog follows only
                // while getIsFirstNormal is still true.
                val loadingDialog = LoadingDiaLog(this@MainNewActivity, "加载中...")
                loadingDialog.show()
                LZYInitJLAdsUtils.showAdJLTurn(loadingDialog, this@MainNewActivity) {
                    if (UserInfoModel.getIsFirstNormal()) {
                        firstShowAdDialog()
                    }
                }

            }

            override fun disagree() {
                if (UserInfoModel.getIsFirstNormal()) {
                    firstShowAdDialog()
                } else {
                    showAdCpOne1()
                }

            }
        })
    }


    //    第一次进入显示插屏
    internal fun showAdCpOne1() {
        if (AppConst.is_show_ad) {
            AdCPNoLimitUtils.init(
                this,
                object : AdCPNoLimitUtils.GirdMenuStateListener {
                    override fun onSuccess() {
                        LZYLog.e("TAG", "first one cp onSuccess")
                        AdCPNoLimitUtils.showInterFullAd(this@MainNewActivity)
                    }

                    override fun onError() {
                        LZYLog.e("TAG", "first one cp onError")
                    }

                    override fun onShowError() {
                        if (UserInfoModel.getIsFirstNormal()) {
                            firstShowAdDialog()
                        }
                    }

                    override fun showVideoClosed() {
                        if (UserInfoModel.getIsFirstNormal()) {
                            firstShowAdDialog()
                        }
                    }
                })
            if (!AdCPNoLimitUtils.isReady())
                AdCPNoLimitUtils.initPreloading()
            else
                AdCPNoLimitUtils.showInterFullAd(this@MainNewActivity)
        }
    }

    private fun showAdCpTwo1() {

        AdCPUtils.init(
            this,
            object : AdCPUtils.GirdMenuStateListener {
                override fun onSuccess() {
                    LZYLog.e("TAG", "first two cp onSuccess")
                    AdCPUtils.showInterFullAd(this@MainNewActivity)

                }

                override fun onError() {
                    LZYLog.e("TAG", "first two cp onError")

                }

                override fun onShowError() {

                }

                override fun showVideoClosed() {

                }

            }
        )
        // When no ad is loaded, preloading starts after 1000 ms and is skipped if ads were turned
        // off meanwhile.
        if (!AdCPUtils.isReady()) {
            Handler().postDelayed(Runnable {
                if (AppConst.is_show_ad) {
                    AdCPUtils.initPreloading()
                }
            }, 1000)
        } else {
            AdCPUtils.showInterFullAd(this@MainNewActivity)
        }
    }

    var isExitApp = false
    private fun showExitDialog() {
        // Stops a second exit dialog from stacking on one that is already open.
        if (exitPopupView != null && exitPopupView!!.isShow) {
            return
        }
        isExitApp = false
        initExitCpAdData()
        val exitDialogPopup = ExitDialogPopup(this@MainNewActivity)
        exitDialogPopup.setListener(object : ExitDialogPopup.OnExitClickListener {
            // This button marks the choice to leave. After the ad closes or fails, or right away
            // when none is ready, the task moves to the background.
            override fun cancel() {
                isExitApp = true
                showExitCpAdData()
            }

            override fun ok() {
                showExitCpAdData()
            }

            override fun closeDialog() {
                isExitApp = false
                showExitCpAdData()

            }
        })
        exitPopupView = XPopup.Builder(this@MainNewActivity)
            .autoOpenSoftInput(false)
            .autoDismiss(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(exitDialogPopup)
            .show()
    }


    /**
     * The exit ad starts preloading when the dialog opens, so it may be ready by the time a button
     * is pressed.
     */
    fun initExitCpAdData() {
        AdCPUtils.init(this@MainNewActivity, object : AdCPUtils.GirdMenuStateListener {
            override fun onSuccess() {

            }

            override fun onError() {

            }

            override fun onShowError() {
                if (isExitApp) {
                    this@MainNewActivity.moveTaskToBack(true)
                }
            }

            override fun showVideoClosed() {
                if (isExitApp) {
                    this@MainNewActivity.moveTaskToBack(true)
                }

            }
        })
        if (!AdCPUtils.isReady()) {
            AdCPUtils.initPreloading()
        }
    }

    fun showExitCpAdData() {
        if (AdCPUtils.isReady()) {
            AdCPUtils.showInterFullAd(this)
        } else {
            if (isExitApp) {
                this@MainNewActivity.moveTaskToBack(true)
            }
        }
    }

    /**
     * A two-ad chain. isShowAdCpOne and isShowAdCpTwo are each set once their ad fails or is
     * closed. The camera permission request starts only when both are set, whichever finishes
     * last.
     */
    private fun showAdCpOne() {
        if (!UserInfoModel.getIsCheckFlag() || AppConst.is_show_ad) {
            AdCPNoLimitUtils.init(
                this,
                object : AdCPNoLimitUtils.GirdMenuStateListener {
                    // Showing the first ad also starts the second ad's load. The first ad's flag
                    // is set later, in its own close callback.
                    override fun onSuccess() {
                        Log.e(TAG, "first one cp onSuccess")
                        AdCPNoLimitUtils.showInterFullAd(this@MainNewActivity)
                        showAdCpTwo()
                    }

                    override fun onError() {
                        Log.e(TAG, "first one cp onError")
                        isShowAdCpOne = true
                        showAdCpTwo()
                    }

                    override fun onShowError() {
                        isShowAdCpOne = true
                        if (isShowAdCpOne && isShowAdCpTwo) {
                            initPermissionCamera()
                        }
                    }

                    override fun showVideoClosed() {
                        isShowAdCpOne = true
                        if (isShowAdCpOne && isShowAdCpTwo) {
                            initPermissionCamera()
                        }
                    }
                })
            if (!AdCPNoLimitUtils.isReady())
                AdCPNoLimitUtils.initPreloading()
            else {
                AdCPNoLimitUtils.showInterFullAd(this@MainNewActivity)
                showAdCpTwo()
            }
        }
    }

    private fun showAdCpTwo() {
        // The second ad is skipped when ads are off or AppConst.isStopped is set. In that case
        // isShowAdCpTwo stays false, so the camera request from this chain does not run.
        if (AppConst.is_show_ad && !AppConst.isStopped) {
            AdCPTwoUtils.init(this, object : AdCPTwoUtils.GirdMenuStateListener {
                override fun onSuccess() {
                    Log.e(TAG, "first two cp onSuccess")
                    AdCPTwoUtils.showInterFullAd(this@MainNewActivity)
                    AppConst.isShowAdCp = false

                }

                override fun onError() {
                    Log.e(TAG, "first two cp onError")
                    isShowAdCpTwo = true
                    if (isShowAdCpOne && isShowAdCpTwo) {
                        initPermissionCamera()
                    }
                }

                override fun showVideoClosed() {
                    isShowAdCpTwo = true
                    if (isShowAdCpOne && isShowAdCpTwo) {
                        initPermissionCamera()
                    }
                }

                override fun onShowError() {
                    isShowAdCpTwo = true
                    if (isShowAdCpOne && isShowAdCpTwo) {
                        initPermissionCamera()
                    }
                }
            })
            if (!AdCPTwoUtils.isReady()) AdCPTwoUtils.initPreloading()
            else
                AdCPTwoUtils.showInterFullAd(this@MainNewActivity)
        }
    }

    /**
     * Same two-flag chain as showAdCpOne, but it ends in the first-install permission dialog
     * instead of the camera request.
     */
    private fun showYsBeforeCpOne() {
        if (!UserInfoModel.getIsCheckFlag() || AppConst.is_show_ad) {
            AdCPNoLimitUtils.init(this, object : AdCPNoLimitUtils.GirdMenuStateListener {
                override fun onSuccess() {
                    Log.e(TAG, "first one cp onSuccess")
                    AdCPNoLimitUtils.showInterFullAd(this@MainNewActivity)
                    showYsBeforeCpTwo()
                }

                override fun onError() {
                    Log.e(TAG, "first one cp onError")
                    isShowAdCpOne = true
                    showYsBeforeCpTwo()
                }

                override fun onShowError() {
                    isShowAdCpOne = true
                    if (isShowAdCpOne && isShowAdCpTwo) {
                        firstShowDialog()
                    }
                }

                override fun showVideoClosed() {
                    isShowAdCpOne = true
                    if (isShowAdCpOne && isShowAdCpTwo) {
                        firstShowDialog()
                    }
                }
            })
            if (!AdCPNoLimitUtils.isReady()) AdCPNoLimitUtils.initPreloading()
            else {
                AdCPNoLimitUtils.showInterFullAd(this@MainNewActivity)
                showYsBeforeCpTwo()
            }
        }
    }

    private fun showYsBeforeCpTwo() {
        if (AppConst.is_show_ad) {
            AdCPTwoUtils.init(this, object : AdCPTwoUtils.GirdMenuStateListener {
                override fun onSuccess() {
                    Log.e(TAG, "first two cp onSuccess")
                    AdCPTwoUtils.showInterFullAd(this@MainNewActivity)
                    AppConst.isShowAdCp = false
                }

                override fun onError() {
                    Log.e(TAG, "first two cp onError")
                    isShowAdCpTwo = true
                    if (isShowAdCpOne && isShowAdCpTwo) {
                        firstShowDialog()
                        // Preloads an ad so showYsAfterCpTwo can show it right away once the
                        // dialog is approved.
                        initYsAfterCpTwo()
                    }
                }

                override fun showVideoClosed() {
                    isShowAdCpTwo = true
                    if (isShowAdCpOne && isShowAdCpTwo) {
                        firstShowDialog()
                        initYsAfterCpTwo()
                    }
                }

                override fun onShowError() {
                    isShowAdCpTwo = true
                    if (isShowAdCpOne && isShowAdCpTwo) {
                        firstShowDialog()
                        initYsAfterCpTwo()
                    }

                }

            })
            if (!AdCPTwoUtils.isReady()) {
                AdCPTwoUtils.initPreloading()
            } else {
                AdCPTwoUtils.showInterFullAd(this@MainNewActivity)
            }
        }
    }

    private fun initYsAfterCpTwo() {
        if (AppConst.is_show_ad) {
            AdCPTwoUtils.init(this, object : AdCPTwoUtils.GirdMenuStateListener {
                override fun onSuccess() {
                    Log.e(TAG, "first two cp onSuccess")
                }

                override fun onError() {
                    Log.e(TAG, "first two cp onError")

                }

                override fun showVideoClosed() {
                }

                override fun onShowError() {
                }
            })
            if (!AdCPTwoUtils.isReady()) AdCPTwoUtils.initPreloading()
        }
    }

    /**
     * Shows only an ad that is already loaded. It never starts a load itself.
     */
    private fun showYsAfterCpTwo() {
        if (AppConst.is_show_ad) {
            AdCPTwoUtils.init(this, object : AdCPTwoUtils.GirdMenuStateListener {
                override fun onSuccess() {
                }

                override fun onError() {
                }

                override fun showVideoClosed() {
                }

                override fun onShowError() {
                }
            })
            if (AdCPTwoUtils.isReady()) {
                AdCPTwoUtils.showInterFullAd(this@MainNewActivity)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        jCameraView?.onPause()
    }

    /**
     * 合成回调
     */
    fun callback(isWatermark: Boolean) {
        // true selects watermarkVideoPath and false falls back to originalVideoPath. The chosen
        // file is handed to the gallery refresh and becomes the path the preview opens.
        if (isWatermark) {
            FileUtil.videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(this, File(watermarkVideoPath))
            videoPath = watermarkVideoPath
        } else {
            FileUtil.videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(
                this, File(originalVideoPath)
            )
            videoPath = originalVideoPath
        }
    }

    /**
     * 创建VideoMarker.png
     */
    private fun createWatermarkImage(): String {
        var mediaPath = FileUtils.getFilePath(this) + "/Peace"
        val watermarkImage =
            mediaPath + File.separator + "watermark_" + (System.currentTimeMillis()) + ".png"
        // Same size precondition as createWatermarkBitmap: ll_watermark_info must be laid out. The
        // view is drawn at full size, then scaled to 85% for the video. For example, 400x120
        // becomes 340x102.
        val bitmap_watermark = Bitmap.createBitmap(
            findViewById<LinearLayout>(R.id.ll_watermark_info).width, findViewById<LinearLayout>(
                R.id.ll_watermark_info
            ).height, Bitmap.Config.ARGB_8888
        )
        val canvas_watermark = Canvas(bitmap_watermark)
        findViewById<LinearLayout>(R.id.ll_watermark_info).draw(canvas_watermark)

        val matrix = Matrix()
        // The factor applies to both axes; the file written is the scaled copy, not
        // bitmap_watermark.
        matrix.postScale(0.85f, 0.85f)
        val resizedBitmap = Bitmap.createBitmap(bitmap_watermark, 0, 0, bitmap_watermark.width, bitmap_watermark.height, matrix, true)
        // 输出到文件
        FileOutputStream(File(watermarkImage)).use { fos -> resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos) }
        return watermarkImage
    }

    /**
     * 创建VideoMarker.png
     */
    private fun createWatermarkBitmap(): Bitmap {
        var mediaPath = FileUtils.getFilePath(this) + "/Peace"
        val watermarkImage =
            mediaPath + File.separator + "watermark_" + (System.currentTimeMillis()) + ".png"
        // Bitmap.createBitmap throws when width or height is zero, so ll_watermark_info must
        // already be laid out with a nonzero size when a capture arrives.
        val bitmap_watermark = Bitmap.createBitmap(
            findViewById<LinearLayout>(R.id.ll_watermark_info).width, findViewById<LinearLayout>(
                R.id.ll_watermark_info
            ).height, Bitmap.Config.ARGB_8888
        )
        Log.i("CJT", "getWidth()2 = ${findViewById<LinearLayout>(R.id.ll_watermark_info).width}-----getHeight=${findViewById<LinearLayout>(R.id.ll_watermark_info).height}")
        val canvas_watermark = Canvas(bitmap_watermark)
        findViewById<LinearLayout>(R.id.ll_watermark_info).draw(canvas_watermark)
        // 输出到文件
        FileOutputStream(File(watermarkImage)).use { fos -> bitmap_watermark.compress(Bitmap.CompressFormat.PNG, 100, fos) }
        Log.i("CJT", "bitmapWidth()2 = ${bitmap_watermark.width}" )
        return bitmap_watermark
    }

    /**
     * 显示进度对话框
     */
    fun showProgressDialog(): TextView {
        // The dialog is not cancelable. Only closeProgressDialog, called from the subscriber,
        // removes it.
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val rootView = View.inflate(this, R.layout.dialog_video_loading, null)
        builder.setView(rootView)
        val tvText = rootView.findViewById<TextView>(R.id.tv_hint_text)
        progressDialog = builder.create()
        progressDialog!!.show()
        return tvText
    }

    /**
     * 隐藏加载中对话框
     */
    fun closeProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing stops the callbacks that reach this activity through instance after it is
        // destroyed.
        myRxFFmpegSubscriber?.dispose()
        EventBus.getDefault().unregister(this)
        locService?.stop()
        stopZYMMonitor()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Any request code with RESULT_OK lands here. data must be present, and an empty
        // image_path is ignored.
        if (resultCode == Activity.RESULT_OK) {
            val image_path = data!!.getStringExtra("image_path")
            if (!TextUtils.isEmpty(image_path)) {
                imagePath = image_path!!
                val bitmap = BitmapFactory.decodeFile(image_path)
                jCameraView?.setImageView(bitmap)
            }
        }
    }

    /**
     * ffmpeg runs only from the reward-ad callback. The caller already checks is_show_ad, so the
     * outer check here repeats it.
     */
    private fun showRecordJl(commands: Array<String>) {
        if (AppConst.is_show_ad) {
            AppConst.showAdHeadTitle = "正在添加水印并保存视频，看个视频休息下"
            ToastUtils.show("请稍后...")
            isShowRecordJl = false
            val loadingDialog = LoadingDiaLog(this, "准备中...")
            loadingDialog.show()
            LZYADSUtils("MainNewActivity", this).showAdJLTurn(loadingDialog) {
                isShowRecordJl = true
                showRecordSuccess(commands)
            }

        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (AppConst.is_show_ad) {
                showExitDialog()
            } else {
                // Two presses within 5000 ms send the task to the background without finishing.
                // For example, a second press 3 s after the first leaves, while one 6 s later
                // shows the toast again.
                if (System.currentTimeMillis() - exitTime > 5000) {
                    Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_LONG).show()
                    exitTime = System.currentTimeMillis()
                } else {
                    moveTaskToBack(true)
                }
            }
            // The key is consumed in both branches, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Message "2" shows a loaded reward ad; closing it posts an empty event to load the next one.
     * Any other message preloads when nothing is ready. isLoadJl blocks a second load until the
     * first succeeds or fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(jlInitEvent: JLInitEvent) {
        Log.e(TAG, "激励视频开始加载：" + AdRVUtils.isReady()+",是否在加载激励视频："+ isLoadJl+",jlInitEvent:"+jlInitEvent.message)
        if (UserInfoModel.getIsShowAd()) {
            if (jlInitEvent.message.equals("2")) {
                if (AdRVUtils.isReady()) {
                    AppConst.showAdHeadTitle = "正在切换水印样式，看个视频休息下"
                    ToastUtils.show("请稍后...")
                    AdRVUtils.init(object : AdRVUtils.GirdMenuStateListener {
                        override fun onEarnRewards() {
                        }

                        override fun onLoadSuccess() {
                            Log.e(TAG, "main jl onLoadSuccess")
                        }

                        override fun onLoadError() {
                            Log.e(TAG, "main jl onLoadError")

                        }

                        override fun onShowError() {
                            Log.e(TAG, "main jl onLoadError")

                        }

                        override fun showVideoClosed() {
                            Log.e(TAG, "main jl showVideoClosed")
                            EventBus.getDefault().post(JLInitEvent(""))
                            ToastUtils.show("更换成功")
                        }
                    }, this@MainNewActivity)
                    AdRVUtils.showRewardAd(this)
                }
            } else {
                if (!AdRVUtils.isReady() && !isLoadJl) {
                    isLoadJl = true
                    AdRVUtils.init(object : AdRVUtils.GirdMenuStateListener {
                        override fun onEarnRewards() {
                        }

                        override fun onLoadSuccess() {
                            Log.e(TAG, "main jl onLoadSuccess")
                            isLoadJl = false
                        }

                        override fun onLoadError() {
                            Log.e(TAG, "main jl onLoadError")
                            isLoadJl = false

                        }

                        override fun onShowError() {
                            Log.e(TAG, "main jl onLoadError")

                        }

                        override fun showVideoClosed() {
                            Log.e(TAG, "main jl showVideoClosed")
                        }
                    }, this@MainNewActivity)
                    AdRVUtils.initPreloading()
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageCPTwo(init: InitCpAdEvent) {

    }

    /**
     * 实现内容的点击监听需要通过继承ClickableSpan类来实现
     */
    class AgreementClickableSpan(private val context: Context, private val spanType: String):
            ClickableSpan() {

    companion object {
        // 用户服务协议
        const val SPAN_TYPE_USER_SERVICE_AGREEMENT = "UserServiceAgreement"

        // 隐私政策协议
        const val SPAN_TYPE_PRIVACY_POLICY_AGREEMENT = "PrivacyPolicyAgreement"
    }

    /**
     * Opens the in-app web page for the agreement named by spanType. Any other type does nothing.
     */
    override fun onClick(view: View) {
        when (spanType) {
            SPAN_TYPE_USER_SERVICE_AGREEMENT -> {
                WebViewActivity.show(context, AppConst.URL_USER_AGREEMENT, context.getString(R.string.user_agreement))
            }
            SPAN_TYPE_PRIVACY_POLICY_AGREEMENT -> {
                WebViewActivity.show(context, AppConst.URL_PRIVACY_POLICY, context.getString(R.string.privacy_policy))
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // 设置字体颜色
        ds.color = context.resources.getColor(R.color.ex)
    }
}
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
    /**
     * Each fix rebuilds AppConst.mListAll from scratch. A POI whose id matches the saved location
     * id has its address and name joined with no separator and written into the watermark. That
     * write also stops location.
     */
    class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            Log.e("tttt", "当前定位--------------------MyLocationListener")
            val locationId = UserInfoModel.getLocationId()
            AppConst.mListAll.clear()
            if (null != location.poiList) {
                for (poi in location.poiList) {
                    // The saved id also decides which entry in the list is flagged as selected.
                    if (locationId.equals(poi.id)) {
                        instance?.setWatermarkData(poi.addr + poi.name)
                    }
                    AppConst.mListAll.add(
                        LocationBean(poi.id, poi.name, poi.addr, poi.tags, poi.id == locationId)
                    )
                }
            }

            Log.i("CJT", "MyLocationListener刷新")
        }
    }
}
