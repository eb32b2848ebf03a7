/*
 * Sets up the app process: in the main process only, it starts the toast, ad, analytics, push,
 * location and logging libraries, records install time and schedules a task every half hour. SDK
 * setup either runs right away or, on a first launch, is handed to TimerInitSDK's countdown.
 * Lifecycle callbacks count visible activities to detect foreground and background changes, and
 * reopen SplashActivity with position 1 when the app returns after at least 4 s away. The
 * companion exposes the application and instance set in onCreate, so its helpers only work after
 * onCreate has run.
 */
package com.quaroren.camerawork

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.baidu.location.LocationClient
import com.baidu.mobads.sdk.api.MobadsPermissionSettings
import com.quaroren.camerawork.csjinit.AdCPNoLimitUtils
import com.quaroren.camerawork.csjinit.AdManagerHolder
import com.quaroren.camerawork.csjinit.lzy.EventCounterHelper
import com.quaroren.camerawork.csjinit.lzy.LZYCPCounterHelper
import com.quaroren.camerawork.helper.PushHelper
import com.quaroren.camerawork.provider.NotificationReceiver
import com.quaroren.camerawork.utils.AppLogSdk
import com.quaroren.camerawork.utils.CountdownTimeTask
import com.quaroren.camerawork.utils.GetHttpDataUtil
import com.quaroren.camerawork.utils.InstallReceiver
import com.quaroren.camerawork.utils.SPUtils
import com.quaroren.camerawork.utils.TimeUtil
import com.quaroren.camerawork.utils.TimerInitSDK
import com.quaroren.camerawork.utils.UserInfoModel
import com.quaroren.camerawork.view.activity.SplashActivity
import com.hjq.toast.ToastUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.yl.adsdk.YlLib
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.util.TimerTask

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Both references are set before the process check, so the companion holds them in every
        // process, not only the main one.
        application = this
        instance = this

        MultiDex.install(this)
        val processName = getAppProcessName() //获取进程二级制名字


        // getAppProcessName returns "" when reading fails, which never equals packageName, so a
        // failed read also skips all the setup below.
        if (processName != packageName) {
            return
        }
        ToastUtils.init(application)
        YlLib.init(application)
        //初始化广告计数器回调
        LZYCPCounterHelper.init(this)
        EventCounterHelper.init(this)
        // The install time is written once, while the stored value is still 0, so later launches
        // keep the first launch's time.
        if (SPUtils.getInstance().getLong(SPUtils.SP_INSTALL_TIME)==0L) {
            SPUtils.getInstance().setLong(SPUtils.SP_INSTALL_TIME, System.currentTimeMillis());
        }

            AppConst.BAIDU_APP_ID = SPUtils.getInstance().getString(SPUtils.SP_BAIDU_ID)

            //处理webview数据存储路径
            if (Build.VERSION.SDK_INT >= 28) {
                //你传递参数是唯一的字符串到 WebView 数据目录
                WebView.setDataDirectorySuffix(processName!!)
            }
        Log.d("LHM_APP", "RELEASE")
            hideWarningShow()

            Log.d("LHM_APP", "add addAccount")

            setTimeCountdown()
            NotificationReceiver.register(application)

            initUmeng()


            // Below API 33, a first launch starts the countdown here, and it can reach
            // startCountdown again at the check that follows.
            if (UserInfoModel.getIsFirstTime() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                TimerInitSDK.startCountdown(application)
            }

            NotificationReceiver.register(application);

            // Examples: not a first launch gives the else branch at once; first launch on API 33
            // gives the countdown; first launch on API 30 with isInstallAfterTime true gives the
            // else branch.
            if (UserInfoModel.getIsFirstTime()&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU||!TimerInitSDK.isInstallAfterTime())){
                TimerInitSDK.startCountdown(this)
            }else{
                GetHttpDataUtil.getOutNetIP()
                if (!TextUtils.isEmpty(UserInfoModel.djid)){
                    GetHttpDataUtil.start()
                }
                // The ad SDKs start only when the check flag is unset or ads are enabled, and the
                // whitelist state is not "2".
                if (!UserInfoModel.getIsCheckFlag()||UserInfoModel.getIsShowAd()){
                    if (UserInfoModel.getIsWhiteListState()!="2"){
                        //穿山甲sdk初始化
                        AdManagerHolder.init(this)
                        //百度sdk初始化，回调隐私信息
                        MobadsPermissionSettings.setPermissionReadDeviceID(true);
                    }
                }
                LocationClient.setAgreePrivacy(true)
                AppLogSdk.initAppLogSdk(this)
                InstallReceiver.init(this)
            }
            // An empty string means no time is stored yet; the value is saved as milliseconds in
            // text form.
            if (UserInfoModel.getApkInstallationTime() == "") {
                UserInfoModel.setApkInstallationTime(System.currentTimeMillis().toString())
            }
            AppConst.isPowerUninstalled = SPUtils.getInstance()
                .getBoolean(SPUtils.SP_UNINSTALL, false)
        initLifecycleCallbacks()
    }

    /**
     * The interval is 30 × 60 × 1000 = 1,800,000 ms. Each run refreshes data for returning users
     * and resets the daily ad count once the saved day is no longer today.
     */
    private fun setTimeCountdown() {
        val timeTask = CountdownTimeTask(30 * 60 * 1000L, object : TimerTask() {
            override fun run() {
                Log.e("LHM", "CountdownTimeTask调用了")
                if (!UserInfoModel.getIsFirstTime()) {
                    GetHttpDataUtil.start()
                    if (TimeUtil.IsToday(UserInfoModel.getToDatTime()) == false) {
                        UserInfoModel.setToDatTime(System.currentTimeMillis())
                        UserInfoModel.setIsToDayAdShowTotal(0)
                    }
                }
            }
        })
        timeTask.start()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    /**
     * Despite its name, isBackground is true while the app is in the foreground. It is set when
     * the count reaches 1 and cleared when it drops to 0.
     */
    private var isBackground = false
    var TAG = "Application"
    var isStarted = false
    var activityCount = 0
    fun initLifecycleCallbacks(){
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity,savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                Log.e(TAG, "onActivityStarted: ");
                Log.e(TAG, "onActivityCreated: ");
                //可见界面数变为1时视为进入前台
                if (++activityCount == 1 && !isBackground) {
                    Log.e(TAG, "进入前台------------- startRet");
                    if (!AppConst.isFront) {
                        // isStarted is set only after the app has stayed in the background for 4
                        // s, and cleared once used. Quick switches therefore do not reopen
                        // SplashActivity with position 1.
                        if (isStarted) {
                            isStarted = false
                            AppConst.isStopped = true
                            val intent = Intent(this@App, SplashActivity::class.java)
                            intent.putExtra("position", 1)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    }
                    AppConst.isFront = true
                    isBackground = true
                }
            }
            override fun onActivityResumed(activity: Activity) {
                Log.e(TAG, "onActivityResumed: ");
            }

            override fun onActivityPaused(activity: Activity) {
                Log.e(TAG, "onActivityPaused: ");

            }

            override fun onActivityStopped(activity: Activity) {
                Log.e(TAG, "onActivityStopped: ");
                //可见界面数变为0时视为切入后台
                if (--activityCount == 0 && isBackground) {
                    Log.e(TAG, "切入后台------------- startRet");
                    AppConst.isFront = false
                    isBackground = false
                    // Handler() takes the looper of the calling thread, here the main thread.
                    // Example: the user returns after 2 s, isBackground is true again, and
                    // isStarted stays false.
                    Handler().postDelayed({
                        if (!isBackground) {
                            isStarted = true
                        }
                    }, 4000)

                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                Log.e(TAG, "onActivitySaveInstanceState:" )
            }


            override fun onActivityDestroyed(activity: Activity) {
                Log.e(TAG, "onActivityDestroyed: ");
            }

        })
    }

    var ANTIVIRUS_DB = "antivirus.db"
    /**
     * Copies assets/db/antivirus.db into filesDir on a new thread, only when the target file does
     * not exist yet. Errors are only printed.
     */
    fun loadLocalDatabase() {
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    val file = File(filesDir, ANTIVIRUS_DB)
                    if (!file.exists()) {
                        val inputStream = assets.open("db/$ANTIVIRUS_DB")
                        val fos = FileOutputStream(file)
                        val buffer = ByteArray(8192)
                        var len: Int
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            fos.write(buffer, 0, len)
                        }
                        inputStream.close()
                        fos.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * A first launch only pre-initializes push. Later launches run the full init, on a separate
     * thread when UMUtils reports the main process.
     */
    private fun initUmeng() {
        UMConfigure.setLogEnabled(true)
        if (UserInfoModel.getIsFirstTime()) {
            PushHelper.preInit(application)
        } else {
            val isMainProcess = UMUtils.isMainProgress(application)
            if (isMainProcess) {
                object : Thread() {
                    override fun run() {
                        PushHelper.init(applicationContext)
                    }
                }.start()
            } else {
                PushHelper.init(applicationContext)
            }
        }
    }

    /**
     * Reads the process name from the kernel's command-line file for this process. Any failure
     * yields "".
     */
    fun getAppProcessName(): String? {
        return try {
            val file = File("/proc/self/cmdline")
            // The cmdline file separates entries with NUL characters. Trimming every char <= ' '
            // removes the trailing NULs and spaces, so "com.quaroren.camerawork\0" becomes
            // "com.quaroren.camerawork". An empty file gives a null line, and the exception handler
            // then returns "".
            BufferedReader(FileReader(file)).use { bufferedReader -> bufferedReader.readLine().trim { it <= ' ' } }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }


    /**
     * Kotlin's nullable string plus turns a null package into "null", so a null context gives
     * "null:sync" and never null. The two functions below behave the same way.
     */
    fun syncProcessName(context: Context?): String? {
        return context?.packageName + ":sync"
    }

    fun pushProcessName(context: Context?): String? {
        return context?.packageName + ":channel"
    }

    fun ksProcessName(context: Context?): String? {
        return context?.packageName + ":kssdk_remote"
    }



    /**
     * Each reflective step has its own try, so if the first one fails, the ActivityThread step
     * still runs. The second step sets mHiddenApiWarningShown to true on the current
     * ActivityThread.
     */
    private fun hideWarningShow() {
        try {
            val cls = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = cls.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    companion object {
        /**
         * This is set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var application: Application
        var instance: App? = null
        /**
         * Uses the same whitelist rule as onCreate but not the check-flag test. It passes
         * instance, which is null until onCreate runs.
         */
        fun initAdSdk() {
            if (UserInfoModel.getIsWhiteListState() != "2") {
                AdManagerHolder.init(instance)
                MobadsPermissionSettings.setPermissionReadDeviceID(true)
            }
        }

        /**
         * This only does anything when AppConst.is_show_ad is set. It registers a listener whose
         * callbacks are empty, then preloads only if AdCPNoLimitUtils is not ready yet.
         */
        fun initCp(activity: Activity){
            if (AppConst.is_show_ad) {
                AdCPNoLimitUtils.init(activity, object : AdCPNoLimitUtils.GirdMenuStateListener {
                    override fun showVideoClosed() {
                    }

                    override fun onSuccess() {

                    }

                    override fun onError() {
                    }

                    override fun onShowError() {
                    }
                })
                if (!AdCPNoLimitUtils.isReady()) {
                    AdCPNoLimitUtils.initPreloading()
                }
            }
        }
    }
}
