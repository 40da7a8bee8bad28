/*
 * Shows a web page in a WebView with JavaScript enabled. The title comes from the "title" extra
 * and the address from the "url" extra, and a missing extra becomes an empty string.
 */
package cn.belrara.qudao.activity

import android.webkit.WebViewClient

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity

import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * 网页：标题取 "title"，加载 "url"
 */
class WebViewActivity : BaseTitleActivity() {
    override fun getContent(): String {
        return intent.getStringExtra("title") ?: ""
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initView() {
        super.initView()
        web_view.settings.javaScriptEnabled = true
        // Links open inside this page instead of an outside browser.
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
