/*
 * Signs a user in to the channel app and opens the home screen that matches the account's terminal
 * type. A tap on the login button checks the phone and password fields, hashes the password and
 * sends the request through the presenter. The result comes back in onSuccess as a LoginBean.
 * Terminal "1" opens XMBMainActivity, terminal "3" opens CustomerActivity, and any other terminal
 * starts a second request whose QDMyInfoBean result sets the user identity and opens MainActivity.
 * State is shared through static Constants fields and is persisted with SharePrefesUtil before
 * each screen change.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseActivty
import cn.belrara.qudao.myretrofit.bean.LoginBean
import cn.belrara.qudao.myretrofit.bean.QDMyInfoBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.SharePrefesUtil
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity<T> : BaseActivty(), View.OnClickListener, BaseView<T> {
    // The presenter is given this activity as its view, so every response arrives in onSuccess or
    // onFailed below.
    private val myPresenter = MyPresenter(this)
    override fun setLayoutId(): Int {
        return R.layout.activity_login
    }

    // This activity listens for clicks on all four views, and onClick tells them apart by
    // comparing the clicked view.
    override fun initView() {
        super.initView()
        forget_pwd.setOnClickListener(this)
        login.setOnClickListener(this)
        tv_useragreement.setOnClickListener(this)
        privacy_policy.setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        when (v) {
            // Both agreement links open the same WebViewActivity and differ only in the title and
            // url extras.
            tv_useragreement -> {
                //用户协议服务
                var intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", "http://api.app.example/api/basic/about.aspx?type=2");
                startActivity(intent);
            }
            privacy_policy -> {
                //平台隐私政策
                var intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title", "平台隐私政策");
                intent.putExtra("url", "http://api.app.example/api/basic/about.aspx?type=3");
                startActivity(intent);
            }
            forget_pwd -> {
                //找回密码
                startActivity(Intent(this, ForgetPWDActivity::class.java))
            }
            login -> {
                // The checks run in order: empty phone, empty password, then a password shorter
                // than 6 characters. Each one shows a toast and returns before a request is built,
                // so "12345" is rejected.
                if (TextUtils.isEmpty(user_phone.text.toString())) {
                    ToastUtils.showLong("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(user_pwd.text.toString())) {
                    ToastUtils.showLong("请输入密码")
                    return
                }
                if (user_pwd.text.toString().length < 6) {
                    ToastUtils.showLong("密码不能低于6位")
                    return
                }
                val map = HashMap<String, Any>()
                map["name"] = user_phone.text.toString()
                // The password is sent as the lowercase hex MD5 of the typed password followed by
                // Constants.RequestKey, so the plain text never goes into the map.
                map["pwd"] = EncryptUtils.encryptMD5ToString(user_pwd.text.toString() + Constants.RequestKey).toLowerCase()
                // This sends the timestamp currently held in Constants, which a successful login
                // replaces with the server's value.
                map["loginTimestamp"] = Constants.LoginTimestamp
                // The spinner shown here is hidden again at the start of onSuccess.
                load_icon.visibility = View.VISIBLE
                myPresenter.ProjectChannelManagerLogin(map)
            }
        }
    }

    // Loading is shown through load_icon directly, so these callbacks stay empty.
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE

        // The result type T is only known at runtime, so the branch is chosen by type; any other
        // bean type is ignored.
        when (model) {
            is LoginBean -> {
                if (model.code.equals("200")) {
                    // These fields are set before branching, so the profile request and the
                    // QDMyInfoBean handler can use the new id, terminal and timestamp.
                    Constants.USER_ID = model.data.id
                    Constants.Terminal = model.data.terminal
                    Constants.LoginTimestamp = model.data.loginTimestamp
                    if (model.data.terminal.equals("1")) {
                        SharePrefesUtil.setTerminal(this, Constants.Terminal)
                        SharePrefesUtil.setUSER_ID(this, Constants.USER_ID)
                        SharePrefesUtil.setLoginTimestamp(this, Constants.LoginTimestamp)
                        // finish() does not return, so the state save and the start of
                        // XMBMainActivity below still run after it.
                        if (MyApplication.xmbmainActivity != null && SharePrefesUtil.getLOGIN_SATE(this).equals("login_in")) {
                            finish()
                        }
                        SharePrefesUtil.setLOGIN_SATE(this, "login_in")
                        startActivity(Intent(this, XMBMainActivity::class.java))
                        finish()
                    } else if (model.data.terminal.equals("3")) {
                        SharePrefesUtil.setTerminal(this, Constants.Terminal)
                        SharePrefesUtil.setUSER_ID(this, Constants.USER_ID)
                        SharePrefesUtil.setLoginTimestamp(this, Constants.LoginTimestamp)
                        var intent = Intent(this, CustomerActivity::class.java)
                        intent.putExtra("uid", model.data.id)
                        intent.putExtra("loginTimestamp", model.data.loginTimestamp)
                        SharePrefesUtil.setLOGIN_SATE(this, "login_in")
                        startActivity(intent)
                        finish()
                    } else {
                        // For other terminals nothing is persisted yet; saving waits for the
                        // profile response handled in the QDMyInfoBean branch.
                        val map = HashMap<String, Any>()
                        map["uid"] = model.data.id
                        map["loginTimestamp"] = Constants.LoginTimestamp
                        load_icon.visibility = View.VISIBLE
                        myPresenter.channelmanagerMyInfo(map)
                    }

                } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                    // A "0" code with this message starts another instance of this login screen.
                    startActivity(Intent(this, LoginActivity::class.java))
                } else if (model.code.equals("450")) {
                    // Code 450 is handed to ToolUtil.toLoginAgain.
                    ToolUtil.toLoginAgain(this)
                } else {
                    ToastUtils.showLong(model.message)
                }
            }
            is QDMyInfoBean -> {
                if (model.code.equals("200")) {
                    // A positionId of "6", "7" or "8" maps to a channel role label. Any other
                    // value leaves User_Identity as it was before.
                    when (model.data.positionId) {
                        "6" -> {
                            Constants.User_Identity = "渠道总监"
                        }
                        "7" -> {
                            Constants.User_Identity = "渠道经理"
                        }
                        "8" -> {
                            Constants.User_Identity = "渠道专员"
                        }
                    }
                    // Terminal and user id here still come from the earlier LoginBean step; only
                    // the identity is new.
                    SharePrefesUtil.setTerminal(this, Constants.Terminal)
                    SharePrefesUtil.setUSER_ID(this, Constants.USER_ID)
                    SharePrefesUtil.setUser_Identity(this, Constants.User_Identity)
                    SharePrefesUtil.setLoginTimestamp(this, Constants.LoginTimestamp)
                    // As in the terminal "1" case, this finish() is followed by the same save, the
                    // start of MainActivity and a second finish().
                    if (MyApplication.mainActivity != null && SharePrefesUtil.getLOGIN_SATE(this).equals("login_in")) {
                        finish()
                    }
                    SharePrefesUtil.setLOGIN_SATE(this, "login_in")
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else if (model.code.equals("450")) {
                    ToolUtil.toLoginAgain(this)
                }
            }
        }
    }

    override fun onFailed(msg: String?) {
        // The failure message from the presenter is shown as a toast.
        ToastUtils.showLong(msg)
    }

}
