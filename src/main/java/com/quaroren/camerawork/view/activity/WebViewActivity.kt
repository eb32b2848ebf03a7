/*
 * Shows a titled page that loads the URL given in the launch intent, with a back button that
 * closes it.
 */
package com.quaroren.camerawork.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.quaroren.camerawork.R
import com.quaroren.camerawork.base.BaseActivity

/** 网页：标题栏 + WebView（协议、隐私政策） */
class WebViewActivity : BaseActivity() {

    override fun contentViewId(): Int = R.layout.activity_web_view

    override fun initView() {
        // A missing title extra leaves the title empty.
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<WebView>(R.id.web_view).apply {
            // Links open inside this page rather than in a browser.
            webViewClient = WebViewClient()
            // A missing URL extra loads an empty string.
            loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"

        /**
         * Both values may be null. They are stored under EXTRA_URL and EXTRA_TITLE, which initView
         * reads back.
         */
        fun show(context: Context, url: String?, title: String?) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)
            )
        }
    }
}
