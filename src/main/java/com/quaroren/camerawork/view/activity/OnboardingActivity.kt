/*
 * Shows a three-page ViewPager walkthrough before the main screen. When the screen opens, and each
 * time page 1 or 2 is selected, a new LZYADSUtils runs showAdCpTurnTab. The view_net button
 * advances one page, and on the last page it calls goMainActivity, which opens MainNewActivity
 * only while AppConst.firstIntoMain is still false.
 */
package com.quaroren.camerawork.view.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.quaroren.camerawork.AppConst
import com.quaroren.camerawork.R
import com.quaroren.camerawork.adapter.OnboardingPagerAdapter
import com.quaroren.camerawork.base.BaseActivity
import com.quaroren.camerawork.csjinit.lzy.LZYADSUtils
import com.quaroren.camerawork.utils.UserInfoModel
import com.quaroren.camerawork.view.MainNewActivity
import com.gyf.immersionbar.ImmersionBar

class OnboardingActivity : BaseActivity() {

    var showAdCpOne = false
    var showAdCpTwo = false
    var showAdCpThree = false
    var TAG="SplashActivity"

    override fun contentViewId(): Int {
        return R.layout.activity_onboarding
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val view_net = findViewById<View>(R.id.view_net)
        val viewList: MutableList<View> = ArrayList()
        // Pages are inflated with no parent; their order in viewList is the page order that the
        // view_net handler relies on.
        viewList.add(layoutInflater.inflate(R.layout.onboarding_page1, null))
        viewList.add(layoutInflater.inflate(R.layout.onboarding_page2, null))
        viewList.add(layoutInflater.inflate(R.layout.onboarding_page3, null))

        viewPager.setAdapter(OnboardingPagerAdapter(viewList))
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                Log.e(
                    TAG,
                    "position" + position + "   showAdCpOne=" + showAdCpOne
                )
                // Page 0 triggers nothing here, as its ad runs once from initView; pages 1 and 2
                // trigger one on every selection, including when swiped back to.
                if (position == 1) {
                    LZYADSUtils(
                        "OnboardingActivity",
                        this@OnboardingActivity
                    ).showAdCpTurnTab()
                }
                if (position == 2) {
                    LZYADSUtils(
                        "OnboardingActivity",
                        this@OnboardingActivity
                    ).showAdCpTurnTab()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {


            }


        })

        view_net.setOnClickListener {
            val currentItem = viewPager.getCurrentItem()
            // With three pages, a tap on index 2 leaves; on index 0 or 1 it moves to index + 1.
            if (viewList.size - 1 == currentItem) {
                goMainActivity()
            } else {
                viewPager.setCurrentItem(currentItem + 1)
            }
        }

        LZYADSUtils(
            "OnboardingActivity",
            this@OnboardingActivity
        ).showAdCpTurnTab()
    }

    fun goMainActivity() {
        // The flag is set before navigating, so repeated taps only log instead of starting
        // MainNewActivity twice.
        if (!AppConst.firstIntoMain) {
            Log.e(TAG, "AppConst.firstIntoMain:" + AppConst.firstIntoMain+",goMainActivity")
                AppConst.firstIntoMain = true
                Log.e(TAG, "AppConst.is_install:" + AppConst.is_install())
                // Sets AppConst.splashInfoShowMainCP when the check flag is unset or ads are
                // enabled; otherwise that flag keeps whatever value it had.
                if (!UserInfoModel.getIsCheckFlag() ||
                    AppConst.is_show_ad()
                ) {
                    AppConst.splashInfoShowMainCP = true
                }
                startActivity(
                    Intent(
                        this,
                        MainNewActivity::class.java
                    )
                )
                overridePendingTransition(R.anim.fading_in_fast, R.anim.fading_out_fast)
                // Finishing takes the walkthrough off the back stack, so back from MainNewActivity
                // does not return to it.
                finish()
        } else {
            Log.e(TAG, "no re goMainActivity")
        }

    }

    companion object {
        fun startActivity(
            context: Context
        ) {
            context.startActivity(
                Intent(
                    context,
                    OnboardingActivity::class.java
                )

            )

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
