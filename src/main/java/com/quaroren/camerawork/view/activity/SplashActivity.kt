/*
 * Runs the launch screen, deciding from stored user state whether to wait for a remote IP-risk
 * answer, show the agreement dialog, register the install, or start a countdown that loads a
 * splash ad. Answers from background work arrive as EventBus events (IpRiskEvent, ActiveEvent) on
 * the main thread and re-enter the same branches initView takes. Static flags in AppConst and
 * UserInfoModel, shared with other screens, decide whether ads may show and keep the hand-off from
 * repeating. Apart from declining the dialog, every path ends in goMainActivity, which opens
 * onboarding once and otherwise the main screen.
 */
package com.quaroren.camerawork.view.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.pm.ShortcutInfoCompat

import com.baidu.location.LocationClient
import com.quaroren.camerawork.App
import com.quaroren.camerawork.AppConst
import com.quaroren.camerawork.R
import com.quaroren.camerawork.base.BaseActivity
import com.quaroren.camerawork.csjinit.AdCPNoLimitUtils
import com.quaroren.camerawork.csjinit.AdSPTwoUtils
import com.quaroren.camerawork.csjinit.AdSPUtils
import com.quaroren.camerawork.csjinit.lzy.EventCounterHelper
import com.quaroren.camerawork.event.ActiveEvent
import com.quaroren.camerawork.event.IpRiskEvent
import com.quaroren.camerawork.helper.PushHelper
import com.quaroren.camerawork.utils.AntiRepeatClickUtils
import com.quaroren.camerawork.utils.CountDownTool
import com.quaroren.camerawork.utils.DeviceInfoUtil
import com.quaroren.camerawork.utils.GetHttpDataUtil
import com.quaroren.camerawork.utils.ICountDown
import com.quaroren.camerawork.utils.LZYDebouncer
import com.quaroren.camerawork.utils.LzyUtils
import com.quaroren.camerawork.utils.UserInfoModel
import com.quaroren.camerawork.view.MainNewActivity
import com.quaroren.camerawork.view.dialog.AgreementDialog
import com.quaroren.camerawork.view.dialog.DialogCallBack
import com.bytedance.ads.convert.BDConvert
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.yl.adsdk.YlLib

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SplashActivity : BaseActivity() {
    var TAG = "SplashActivity"
    private var myProgress = 0
    /**
     * Created in startCountDownTool and stopped by goMainActivity, finishTime and onDestroy, so a
     * countdown cannot keep ticking after the screen has left.
     */
    var countDownTool: ICountDown? = null
    var kpIsLoad = false
    var kpStart = false
    var goMainNum = 0
    var status = 0
    /**
     * Worked timing: the timer first fires at 8 s and then every 4 s, so retries go out at 8, 12
     * and 16 s (count 1 to 3) and at 20 s the count reaches 4 and the wait ends.
     */
    var timerNumber = 0 //重试次数
    /**
     * Set by onMessageIpRiskEvent; once true, timer ticks do nothing, so a late timer run cannot
     * post a second IpRiskEvent.
     */
    var isGHttp = false
    var position = -1
    var timer: Timer? = null
    lateinit var shortScan: ShortcutInfoCompat
    lateinit var llProgress: LinearLayout
    lateinit var splashAdContainer: FrameLayout

    var countDownTimerTwo: CountDownTimer? = null
    /**
     * True once a splash ad has loaded or closed; finishTime checks it so the countdown ending
     * does not leave while an ad is on screen, leaving the exit to the ad callbacks.
     */
    var isShowAD = false
    /**
     * Set to 1 on load and 2 on failure or close (kpLoadIsSuccess2 the same for the second
     * source); here it is only read in log lines.
     */
    var kpLoadIsSuccess = 0
    var kpLoadIsSuccess2 = 0
    var isKPStart = 0
    private lateinit var tvRefresh: TextView
    var adHandler = Handler(Looper.getMainLooper())
    /**
     * Carries the delayed countdown start and the delayed jump to the main screen; onDestroy
     * clears it so neither runs after the screen is gone.
     */
    var mHandler = Handler(Looper.getMainLooper())

    var my_tv_dj_number1: TextView? = null
    var isAdType = true
    override fun contentViewId(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        if (intent != null) {
            position = intent.getIntExtra("position", -1)
            Log.e(TAG, "position=$position")
        }
        // Registration must come before any request whose answer is posted as an event, or the
        // IpRiskEvent or ActiveEvent could be missed.
        EventBus.getDefault().register(this)
        my_tv_dj_number1 = findViewById(R.id.my_tv_dj_number1)
        llProgress = findViewById(R.id.ll_progress)
        splashAdContainer = findViewById(R.id.splash_ad_container)
        tvRefresh = findViewById(R.id.tv_refresh)
        // A WebView is built and thrown away; a failure is only printed so the launch carries on.
        try {
            WebView(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        kpIsLoad = false
        kpStart = false
        isShowAD = false

        // Resetting these static flags lets goMainActivity's one-jump guard pass again for this
        // launch.
        AppConst.firstIntoMain = false
        AppConst.splashIsJumpMain = false
        status = 0
        try {
            AppConst.getWebViewUserAgent = DeviceInfoUtil.getWebViewUserAgent(this)
        } catch (e: Exception) {
            AppConst.getWebViewUserAgent = ""
        }
        Log.e(TAG, "1111")
        // Normal users outside the CSJ channel wait for the IP-risk answer before any branch;
        // everyone else decides from stored state right away.
        if (LzyUtils.isNormalUser(this) && AppConst.CHANNEL != "CSJ") {
            GetHttpDataUtil.ipRisk()
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    if (!isGHttp) {
                        timerNumber++
                        if (timerNumber < 4) {
                            GetHttpDataUtil.ipRisk()
                        } else {
                            timer?.cancel()
                            // No answer counts as a risky user: the dialog on a first launch,
                            // else on to registration or the countdown.
                            EventBus.getDefault().post(IpRiskEvent(true))
                        }
                    }
                }
            }, 8 * 1000, 4 * 1000)
        } else {
            UserInfoModel.isFirstNormal = false
            if (UserInfoModel.isFirstTime) { //第一次，弹窗
                firstShowDialog()
            } else {
                if (TextUtils.isEmpty(UserInfoModel.djid)) {
                    callInstall()
                } else { //不是第一次，djid有值
                    // BDConvert.init runs on a background thread so it does not hold up the main
                    // thread.
                    Thread { BDConvert.init(this, this) }.start()
                    if (!TextUtils.isEmpty(UserInfoModel.riseId)) {
                        my_tv_dj_number1?.text = UserInfoModel.riseId
                    }
                    AppConst.is_show_ad = UserInfoModel.isShowAd//本地存储的，是否显示广告
                    // With the check flag on and ads off, the bar is run quickly to 100 and the
                    // screen leaves at once; the return skips the resets at the end of initView.
                    if (UserInfoModel.isCheckFlag) {
                        if (!AppConst.is_show_ad) {
                            // 创建一个ObjectAnimator对象，设置目标视图、属性名称和取值范围
                            val animator = ObjectAnimator.ofInt(
                                findViewById<View>(com.quaroren.camerawork.live.R.id.progress_bar_h), "progress", 5, 100
                            )
                            // 设置动画持续时间
                            animator.duration = 500L
                            // 启动动画
                            animator.start()
                            goMainActivity()
                            return
                        }
                    }
                    // The bar animates from 5 to progressIndex (76) over 2 s, and the countdown
                    // starts after the same 2 s, so its ticks continue from 76.
                    val animator = ObjectAnimator.ofInt(
                        findViewById<View>(com.quaroren.camerawork.live.R.id.progress_bar_h), "progress", 5, progressIndex
                    )
                    // 设置动画持续时间
                    animator.duration = 2000L
                    // 启动动画
                    animator.start()
                    mHandler.postDelayed({
                        startCountDownTool()
                    }, 2000)
                }
            }
        }
        AppConst.showAd = false
        AppConst.mainShow = false
        goMainNum = 0
    }


    /**
     * Either posts the install at once when an oaid is known, or calls DeviceInfoUtil.init with 2
     * instead; onMessageActiveEvent calls this again to retry.
     */
    private fun callInstall() {
        Log.d(TAG, "splash setInstall")
        if (!TextUtils.isEmpty(AppConst.oaid)) {
            GetHttpDataUtil.setInstall(this, 2)
        } else {
            DeviceInfoUtil.init(this, 2)
        }
    }

    fun startCountDownTool() {
        AppConst.is_show_ad = UserInfoModel.isShowAd//本地存储的，是否显示广告
        Log.e(TAG, "startCountDownTool")
        // Ads are tried only if more than 15 s have passed since the last splash ad request and
        // fewer than 4 ad events are counted; for example a relaunch 10 s after the last request
        // goes straight to main.
        if (System.currentTimeMillis() - UserInfoModel.spTime > 15 * 1000 && EventCounterHelper.eventCount < 4) {
            if (UserInfoModel.isCheckFlag) {
                if (!AppConst.is_show_ad) {
                    goMainActivity()
                    return
                }
            }
            countDownTool =
                object : CountDownTool(12L) {
                    override fun onTick(second: Long) {
                        // progressIndex is a field, so it keeps growing by 3 per tick from 76;
                        // setProgressBar clamps it, e.g. after 8 ticks 76 + 24 = 100.
                        progressIndex += 3
                        Log.e(TAG, "当前倒计时：second：$second")
                        // The ad load starts only on the tick reporting 11 and only when ads are
                        // allowed; stamping spTime there makes a relaunch within 15 s skip ads.
                        if (second == 11L && (!UserInfoModel.isCheckFlag || AppConst.is_show_ad)) {
                            UserInfoModel.spTime = System.currentTimeMillis()
                            initKaiPing()
                        }
                        setProgressBar(progressIndex)
                    }

                    override fun finishTime() {
                        // If an ad is showing, the countdown end does nothing and the ad's close
                        // or failure callback leaves instead.
                        if (!isShowAD) {
                            goMainActivity()
                            setProgressBar(100)
                        }
                        countDownTool?.stop()
                    }
                }
            countDownTool?.start()
        } else {
            goMainActivity()
        }
    }

    /**
     * Sets up the interstitial with a listener whose success only clears AppConst.showAdCp, and
     * preloads it if it is not ready yet.
     */
    private fun showAdCpOne() {
        if (UserInfoModel.isCheckFlag && !AppConst.is_show_ad) return
        AdCPNoLimitUtils.init(this, object : AdCPNoLimitUtils.GirdMenuStateListener {
            override fun onSuccess() {
                AppConst.showAdCp = false
            }

            override fun onError() {
                //不展示广告
            }

            override fun onShowError() {
                //不展示广告
            }

            override fun showVideoClosed() {
            }
        })
        if (!AdCPNoLimitUtils.isReady()) {
            AdCPNoLimitUtils.initPreloading()
        }
    }

    var kpIsShow = true
    /**
     * Loads the first splash ad source; on load it shows in splashAdContainer and records an
     * event, and on failure or close it falls back to the second source while fewer than 4 events
     * are counted, else leaves for main.
     */
    fun initKaiPing() {
        AppConst.is_show_ad = UserInfoModel.isShowAd//本地存储的，是否显示广告
        if (UserInfoModel.isCheckFlag && !AppConst.is_show_ad) return
        kpIsShow = false
        isShowAD = false
        kpLoadIsSuccess = 0
        kpLoadIsSuccess2 = 0
        Log.d(TAG, "SplashOneActivity 加载开屏: ")
        AdSPUtils.init(object : AdSPUtils.GmSplashAdListener {
            override fun onLoadFinish() {
                Log.d(TAG, "SplashOneActivity 展示开屏 kpLoadIsSuccess2:$kpLoadIsSuccess2,kpIsShow:$kpIsShow")
                isShowAD = true
                kpLoadIsSuccess = 1
                splashAdContainer.visibility = View.VISIBLE
                AdSPUtils.showSplash(splashAdContainer)
                EventCounterHelper.recordEvent()
            }

            override fun onLoadFail() {
                Log.d(TAG, "SplashOneActivity load 报错了 ")
                kpLoadIsSuccess = 2
                // The debouncer keeps a repeated failure callback in quick succession from
                // starting the second source or leaving twice; onClose has no such guard.
                if (LZYDebouncer.isNotFastClick()) {
                    if (EventCounterHelper.eventCount < 4) { //进入开屏第二方案
                        initKaiPing2()
                    } else {
                        Log.d(TAG, "SplashTwoActivity load 开屏结束 ")
                        Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
                        adHandler.removeCallbacksAndMessages(null)
                        goMainActivity()
                    }
                }
            }

            override fun onClose() {
                kpLoadIsSuccess = 2
                isShowAD = true
                if (EventCounterHelper.eventCount < 4) { //进入开屏第二方案
                    initKaiPing2()
                } else {
                    Log.d(TAG, "SplashTwoActivity load 开屏结束 ")
                    Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
                    adHandler.removeCallbacksAndMessages(null)
                    goMainActivity()
                }
            }
        }, this, true)

        // The interstitial is prepared right after the splash request, not after it finishes.
        showAdCpOne()
    }

    /**
     * Second splash ad source; unlike initKaiPing it checks only is_show_ad, not the check flag,
     * and any failure or close ends in goMainActivity rather than another fallback.
     */
    fun initKaiPing2() {
        AppConst.is_show_ad = UserInfoModel.isShowAd//本地存储的，是否显示广告
        if (!AppConst.is_show_ad) {
            Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
            adHandler.removeCallbacksAndMessages(null)
            goMainActivity()
            return
        }
        kpIsShow = false
        isShowAD = false
        kpLoadIsSuccess = 0
        kpLoadIsSuccess2 = 0
        Log.d(TAG, "SplashOneActivity 加载开屏: ")
        AdSPTwoUtils.init(object : AdSPTwoUtils.GmSplashAdListener {
            override fun onLoadFinish() {
                Log.d(TAG, "SplashTwoActivity 展示开屏:kpLoadIsSuccess:$kpLoadIsSuccess,kpIsShow:$kpIsShow")
                isShowAD = true
                kpLoadIsSuccess2 = 1
                splashAdContainer.visibility = View.VISIBLE
                AdSPTwoUtils.showSplash(splashAdContainer)
                EventCounterHelper.recordEvent()
            }

            override fun onLoadFail() {
                Log.d(TAG, "SplashTwoActivity load 报错了 ")
                kpLoadIsSuccess2 = 2
                if (LZYDebouncer.isNotFastClick2()) {
                    Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
                    adHandler.removeCallbacksAndMessages(null)
                    goMainActivity()
                }
            }

            override fun onClose() {
                isShowAD = true
                kpLoadIsSuccess2 = 2
                Log.d(TAG, "SplashTwoActivity load 开屏结束 ")
                Log.d(TAG, "SplashTwoActivity adHandler 销毁动作 ")
                adHandler.removeCallbacksAndMessages(null)
                goMainActivity()
            }
        }, this, true)
    }

    /**
     * Reached from the countdown end, ad callbacks and the no-ad paths, so it must tolerate
     * repeated calls.
     */
    fun goMainActivity() {
        countDownTool?.stop()
        // Onboarding is shown once ever, because the flag is saved before leaving; that path
        // returns before the main-screen guard below.
        if (!UserInfoModel.onboardingActivity) {
            OnboardingActivity.startActivity(this)
            UserInfoModel.onboardingActivity = true
            overridePendingTransition(R.anim.fading_in_fast, R.anim.fading_out_fast)
            finishAndRemoveTask()
            return
        }
        AppConst.splashIsJumpMain = true
        // firstIntoMain lets only the first call start the main screen; later calls only log, so a
        // countdown end and an ad close racing each other open it once.
        if (!AppConst.firstIntoMain) {
            Log.e(TAG, "AppConst.firstIntoMain:${AppConst.firstIntoMain},goMainActivity")
            AppConst.firstIntoMain = true
            Log.e(TAG, "AppConst.is_install:" + AppConst.is_install)
            // splashInfoShowMainCP is set true in every case except check flag on with ads off.
            if (UserInfoModel.isCheckFlag) {
                if (!AppConst.is_show_ad) {//如果不允许弹插屏
                    //不拦截动作
                } else {
                    AppConst.splashInfoShowMainCP = true
                }
            } else {
                AppConst.splashInfoShowMainCP = true
            }
            // Navigation waits 500 ms on mHandler; onDestroy clearing mHandler drops it if the
            // screen is destroyed first.
            mHandler.postDelayed({
                startActivity(Intent(this@SplashActivity, MainNewActivity::class.java))
                overridePendingTransition(R.anim.fading_in_fast, R.anim.fading_out_fast)
                finishAndRemoveTask()
            }, 500)
        } else {
            Log.e(TAG, "no re goMainActivity")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the register in initView. Cancelling the timer stops
        // further background retries; the countdown and pending posts stop with the screen.
        EventBus.getDefault().unregister(this)
        timer?.cancel()
        countDownTool?.stop()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Shared starting point for the load animation and the countdown ticks; it is not reset, so it
     * only grows.
     */
    var progressIndex = 76
    fun setProgressBar(progress: Int) {
        // Values above 100 are clamped; smaller values pass unchanged.
        val progress = if (progress > 100) 100 else progress
        findViewById<TextView>(R.id.to_progress_tv).text = "正在加载中..."
        val mProgressBar = findViewById<ProgressBar>(R.id.progress_bar_h)
        mProgressBar.progress = progress
    }

    /**
     * The dialog appears after 300 ms; agreeing runs getHttpData, declining finishes the screen
     * without going anywhere.
     */
    private fun firstShowDialog() {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed(Runnable {
            AgreementDialog.showDialog(this, object : DialogCallBack {
                override fun buAgree() {
                    getHttpData()
                }

                override fun disagree() {
                    finish()
                }
            })
        }, 300)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageIpRiskEvent(t: IpRiskEvent) {
        // Marking the answer and cancelling the timer here keeps further timer ticks from
        // re-requesting or posting again.
        isGHttp = true
        timer?.cancel()
        //初始化
        Thread { BDConvert.init(this, this) }.start()
        // Both answers branch the same way for returning users; on a first launch a risky user
        // must pass the agreement dialog, while a non-risky one goes straight to getHttpData.
        if (t.isRiskUser) {
            if (UserInfoModel.isFirstTime) { //第一次，弹窗
                firstShowDialog()
            } else {
                if (TextUtils.isEmpty(UserInfoModel.djid)) {
                    callInstall()
                } else { //不是第一次，djid有值
                    startCountDownTool()
                }
            }
        } else {
            if (UserInfoModel.isFirstTime) {
                getHttpData()
            } else {
                if (TextUtils.isEmpty(UserInfoModel.djid)) {
                    callInstall()
                } else { //不是第一次，djid有值
                    startCountDownTool()
                }
            }
        }
    }

    /**
     * The early return plus setting isFirstTime to false makes this first-launch setup run only
     * once, even if both the dialog and the risk event call it.
     */
    fun getHttpData() {
        if (!UserInfoModel.isFirstTime) return
        //初始化
        Thread {
            BDConvert.init(this, this)
        }.start()
        UserInfoModel.watermarkType = 1
        AppConst.AndroidId = DeviceInfoUtil.getAndroidId(this)
        AppConst.riskInfo = YlLib.getRiskInfo(this)
        UserInfoModel.isFirstTime = false
        GetHttpDataUtil.getOutNetIP()
        // Handler() with no argument binds to the calling thread's looper, which is the main
        // thread for the callers shown.
        Handler().postDelayed({
            DeviceInfoUtil.init(this)
        }, 1500)
        LocationClient.setAgreePrivacy(true)
    }

    /**
     * Answer of the install or activation step: on success it runs the same two progress paths as
     * initView, on failure it offers a retry or restarts the step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageActiveEvent(t: ActiveEvent) {
        Log.e(TAG, "当前接口返回结果：${Gson().toJson(t)}")
        if (t.isActive) {
            findViewById<ConstraintLayout>(R.id.cl_refresh).visibility = View.GONE
            llProgress.visibility = View.VISIBLE
            if (UserInfoModel.isCheckFlag && !AppConst.is_show_ad) {
                // 创建一个ObjectAnimator对象，设置目标视图、属性名称和取值范围
                val animator = ObjectAnimator.ofInt(
                    findViewById<View>(com.quaroren.camerawork.live.R.id.progress_bar_h), "progress", 5, 100
                )
                // 设置动画持续时间
                animator.duration = 500L
                // 启动动画
                animator.start()
                goMainActivity()
            } else {
                // Before the countdown can load ads, the ad SDK and push setup are started here.
                App.initAdSdk()
                initUmeng()

                // 创建一个ObjectAnimator对象，设置目标视图、属性名称和取值范围
                val animator = ObjectAnimator.ofInt(
                    findViewById<View>(com.quaroren.camerawork.live.R.id.progress_bar_h), "progress", 5, progressIndex
                )
                // 设置动画持续时间
                animator.duration = 2000L
                // 启动动画
                animator.start()


                mHandler.postDelayed({
                    startCountDownTool()
                }, 2000)
            }
            if (!TextUtils.isEmpty(UserInfoModel.riseId)) {
                my_tv_dj_number1?.text = UserInfoModel.riseId
            }
        } else {
            // Source 2 shows the refresh panel; source 1 retries callInstall right away; any other
            // source leaves the screen as it is.
            if (t.source == 2) {
                findViewById<ConstraintLayout>(R.id.cl_refresh).visibility = View.VISIBLE
                llProgress.visibility = View.GONE
                // setOnClickListener replaces any earlier listener, so repeated failures do not
                // stack clicks; the click is rate-limited and restores the progress view after 300
                // ms before retrying.
                tvRefresh.setOnClickListener {
                    if (AntiRepeatClickUtils.isFastHttpClick()) {
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.postDelayed({
                            llProgress.visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.cl_refresh).visibility = View.GONE
                            callInstall()
                        }, 300)
                    }
                }
            } else if (t.source == 1) { //重新走流程
                callInstall()
            }

        }
    }

    private fun initUmeng() {
        PushHelper.init(applicationContext)
    }

    companion object {
        /**
         * The position extra is read back in initView, where it is only logged.
         */
        fun startActivity(context: Context, position: Int) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }

    }


}
