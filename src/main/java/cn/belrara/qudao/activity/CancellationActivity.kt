/*
 * Deletes the signed-in account once the user confirms a dialog. The confirm callback shows the
 * load icon and sends the user id and login timestamp through MyPresenter; onSuccess and onFailed
 * hide the icon again. On code "200" the user id, terminal and login timestamp are cleared in both
 * Constants and SharePrefesUtil storage, and the login state is set to logged out. Then any main
 * activities still held by MyApplication are finished and the login page is opened. Code "450"
 * goes to ToolUtil.toLoginAgain, and any other code shows the server message.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.view.View

import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.AffirmDialog
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.SharePrefesUtil
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_cancellation.*

/**
 * 注销账号
 */
class CancellationActivity<T> : BaseTitleActivity(), BaseView<T>, View.OnClickListener {
    private val myPresenter = MyPresenter(this)

    override fun getContent(): String {
        return "注销账号"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cancellation
    }

    override fun initView() {
        super.initView()
        cancellation.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == cancellation) {
            // The prompt contains an HTML font tag that colours its last words orange.
            AffirmDialog(this, "注销后账号将无法再登录，是否确认<font color=\"#FF6D00\">注销账号</font>?",
                object : AffirmDialog.setConfirmClickListener {
                    override fun confiem() {
                        // The request is built and sent only from this confirm callback, at the
                        // moment the user confirms.
                        val map = HashMap<String, Any>()
                        map["uid"] = Constants.USER_ID
                        map["loginTimestamp"] = Constants.LoginTimestamp
                        load_icon.visibility = View.VISIBLE
                        myPresenter.cancallation(map)
                    }
                }).show()
        }
    }

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        // A reply that is not a BaseBean only hides the load icon.
        if (model is BaseBean) {
            when (model.code) {
                "200" -> {
                    ToastUtils.showLong(model.message)
                    // Same clearing as the log-out in SettingActivity / XMBMainFragment4.
                    Constants.USER_ID = ""
                    Constants.Terminal = ""
                    Constants.LoginTimestamp = ""
                    SharePrefesUtil.setLOGIN_SATE(this, "login_out")
                    SharePrefesUtil.setTerminal(this, "")
                    SharePrefesUtil.setUSER_ID(this, "")
                    SharePrefesUtil.setUser_Identity(this, "")
                    SharePrefesUtil.setLoginTimestamp(this, "")
                    // Any main activity still held is finished, and then this page is finished.
                    // This leaves those screens off the back stack behind the login page.
                    if (MyApplication.mainActivity != null) {
                        MyApplication.mainActivity.finish()
                    }
                    if (MyApplication.xmbmainActivity != null) {
                        MyApplication.xmbmainActivity.finish()
                    }
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
                "450" -> {
                    ToolUtil.toLoginAgain(this)
                }
                else -> {
                    ToastUtils.showLong(model.message)
                }
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    // Progress is shown through load_icon in onClick, onSuccess and onFailed, so these hooks do
    // nothing.
    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
