/*
 * Settings screen whose single click handler routes six rows: password change, three web pages,
 * account cancellation and logout. The web rows open WebViewActivity with a title and an address
 * that differ only in the type query value 1, 2 or 3. Logout clears the in-memory session in
 * Constants and its stored copy, closes the main screen if one is registered, and returns to
 * login.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.view.View

import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.SharePrefesUtil

import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置
 */
class SettingActivity : BaseTitleActivity(), View.OnClickListener {
    override fun getContent(): String {
        return "设置"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        super.initView()
        update_pwd.setOnClickListener(this)
        about_us.setOnClickListener(this)
        user_agreement.setOnClickListener(this)
        privacy_policy.setOnClickListener(this)
        cancellation.setOnClickListener(this)
        login_out.setOnClickListener(this)

    }

    // Matches by view reference against the synthetic layout properties, so a click from a view
    // not registered in initView matches no branch and does nothing.
    override fun onClick(v: View?) {
        when (v) {
            update_pwd -> {
                startActivity(Intent(this, UpdatePWDActivity::class.java))
            }
            about_us -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title", "关于我们")
                intent.putExtra("url", "http://api.channel-app.example/api/basic/about.aspx?type=1")
                startActivity(intent)
            }
            user_agreement -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title", "用户服务协议")
                intent.putExtra("url", "http://api.channel-app.example/api/basic/about.aspx?type=2")
                startActivity(intent)
            }
            privacy_policy -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title", "平台隐私政策")
                intent.putExtra("url", "http://api.channel-app.example/api/basic/about.aspx?type=3")
                startActivity(intent)
            }
            cancellation -> {
                startActivity(Intent(this, CancellationActivity::class.java))
            }
            login_out -> {
                // The in-memory values are cleared first and then the persisted ones, so both the
                // running process and the stored preferences lose the session, with the login
                // state marked login_out.
                Constants.USER_ID = ""
                Constants.Terminal = ""
                Constants.LoginTimestamp = ""
                SharePrefesUtil.setLOGIN_SATE(this, "login_out")
                SharePrefesUtil.setTerminal(this, "")
                SharePrefesUtil.setUSER_ID(this, "")
                SharePrefesUtil.setUser_Identity(this, "")
                SharePrefesUtil.setLoginTimestamp(this, "")
                // The main activity is held statically by the application and may be absent, hence
                // the null check before finishing it.
                if (MyApplication.mainActivity != null) {
                    MyApplication.mainActivity.finish()
                }
                startActivity(Intent(this, LoginActivity::class.java))
                // Finishing this screen as well leaves the login screen without settings behind
                // it.
                finish()
            }
        }

    }
}
