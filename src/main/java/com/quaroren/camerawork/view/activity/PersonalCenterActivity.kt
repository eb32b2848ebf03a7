/*
 * Builds the personal center screen: a back button, the version line and three entries that open
 * the picture screen and the two agreement pages.
 */
package com.quaroren.camerawork.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.quaroren.camerawork.AppConst
import com.quaroren.camerawork.BuildConfig
import com.quaroren.camerawork.R
import com.quaroren.camerawork.base.BaseActivity

/** 个人中心：应用名、版本号，我的图片、用户服务协议与隐私政策入口 */
class PersonalCenterActivity : BaseActivity() {

    override fun contentViewId(): Int = R.layout.activity_personal_center

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).setText(R.string.personal_title)
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        // The version name is filled into the personal_version string, which supplies the
        // surrounding wording.
        findViewById<TextView>(R.id.tv_version).text = getString(R.string.personal_version, BuildConfig.VERSION_NAME)
        findViewById<View>(R.id.tv_my_pictures).setOnClickListener { EnlargePictureActivity.start(this) }
        findViewById<View>(R.id.tv_user_agreement).setOnClickListener {
            // The page title is passed along so WebViewActivity can show it in its own title bar.
            WebViewActivity.show(this, AppConst.URL_USER_AGREEMENT, getString(R.string.user_agreement))
        }
        findViewById<View>(R.id.tv_privacy_policy).setOnClickListener {
            WebViewActivity.show(this, AppConst.URL_PRIVACY_POLICY, getString(R.string.privacy_policy))
        }
    }

    companion object {
        /**
         * Starts the screen with no extras, because everything it shows comes from resources and
         * BuildConfig.
         */
        fun show(context: Context) {
            context.startActivity(Intent(context, PersonalCenterActivity::class.java))
        }
    }
}
