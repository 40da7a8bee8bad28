/*
 * Hosts the online customer-service web page in a WebView and turns one navigation inside it into
 * a logout. initView first enables JavaScript, storage, caching and wide viewport, plus mixed
 * content on Lollipop and later. It then installs a WebViewClient before loading the start URL
 * built from the uid and loginTimestamp extras. The client records each followed URL in curPage.
 * When a login.html URL follows a setting.html page, it clears the session values in Constants and
 * SharePrefesUtil, opens LoginActivity and finishes this screen.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.os.Build
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.belrara.qudao.base.BaseActivty
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.SharePrefesUtil

import com.luck.picture.lib.R

/*
在线客服
 */
class CustomerActivity : BaseActivty() {
    /**
     * Last URL loaded through the client's else branch; it starts empty, so reaching login.html
     * first is not treated as a logout.
     */
    private var curPage = ""
    override fun setLayoutId(): Int {
        return cn.belrara.qudao.R.layout.activity_customer
    }

    override fun initView() {
        super.initView()
        // R here is the picture library's R class, so this toolbar id comes from that library,
        // while the layout and WebView ids use the app's R explicitly.
        mImmersionBar.titleBar(R.id.toolbar).init()
        val web_customer=findViewById<WebView>(cn.belrara.qudao.R.id.web_customer)

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_customer.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }

        web_customer.getSettings().setJavaScriptEnabled(true)
        web_customer.getSettings().setAppCacheEnabled(true)
        web_customer.getSettings().setDatabaseEnabled(true)
        web_customer.getSettings().setDomStorageEnabled(true)
        web_customer.getSettings().setSaveFormData(true)
        web_customer.getSettings().setSupportMultipleWindows(true)
        web_customer.getSettings().setLoadWithOverviewMode(true)
        web_customer.getSettings().setUseWideViewPort(true)
        web_customer.setWebChromeClient(WebChromeClient())
        web_customer.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                Log.e("Test", "url-------->${url.substringBefore('?')}")
                // Both checks are substring matches; for example, a current page ending in
                // setting.html followed by login.html?from=x triggers the logout.
                if (url.contains("login.html") && curPage.contains("setting.html")) {
                    // Clears the stored session in memory and in preferences before opening
                    // LoginActivity, so the login screen starts without the old user id or
                    // timestamp.
                    curPage = ""
                    Constants.USER_ID = ""
                    Constants.Terminal = ""
                    Constants.LoginTimestamp=""
                    SharePrefesUtil.setLOGIN_SATE(this@CustomerActivity, "login_out");
                    SharePrefesUtil.setTerminal(this@CustomerActivity, "");
                    SharePrefesUtil.setUSER_ID(this@CustomerActivity, "");
                    SharePrefesUtil.setUser_Identity(this@CustomerActivity, "");
                    SharePrefesUtil.setLoginTimestamp(this@CustomerActivity, "");
                    startActivity(Intent(this@CustomerActivity, LoginActivity::class.java))
                    this@CustomerActivity.finish()

                    return super.shouldOverrideUrlLoading(view, url)

                } else {
                    curPage = url
                    // The URL is loaded into the same WebView, so links stay inside this screen
                    // instead of opening a browser.
                    if (view != null) {
                        view!!.loadUrl(url)
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        })
        if (intent!=null){
            var uid=intent.getStringExtra("uid")
            var loginTimestamp=intent.getStringExtra("loginTimestamp")
            // terminal is fixed at 1; only uid and loginTimestamp vary.
            var url="https://service.example/customer/index.html?loginTimestamp=$loginTimestamp&user_id=$uid&terminal=1"
            web_customer.loadUrl(url)
        }

    }
}
