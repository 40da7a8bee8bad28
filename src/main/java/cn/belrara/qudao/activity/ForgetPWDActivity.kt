/*
 * Runs a password-reset screen that first requests an SMS code for the entered phone number, then
 * submits the number, the code and a hashed new password through MyPresenter. Both requests answer
 * through onSuccess or onFailed, and the isForgetPWD flag, set just before each request, tells
 * onSuccess which request a response belongs to. A success on the code request starts a 60-second
 * countdown on the code button; a success on the reset request closes the screen.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ForgetPWDActivity<T> : BaseTitleActivity(), View.OnClickListener ,BaseView<T>{


    // The presenter receives this activity as its BaseView, so results return through onSuccess
    // and onFailed.
    private val myPresenter = MyPresenter(this)

    // Counts down 60 seconds in 1-second ticks; each tick shows the whole seconds left, so 59000
    // ms displays as 59s.
    private val downTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(l: Long) {
            getCode.text = "${l / 1000}s"
        }

        override fun onFinish() {
            getCode.isEnabled = true
            getCode.text = "重新发送"
        }
    }

    // False after a code request and true after a reset request; onSuccess reads it to choose
    // between starting the timer and finishing.
    private var isForgetPWD: Boolean = false


    override fun getContent(): String {
        return "忘记密码"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun initView() {
        super.initView()
        getCode.setOnClickListener(this)
        submit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            getCode -> {
                if (TextUtils.isEmpty(phone.text.toString())) {
                    ToastUtils.showLong("请输入手机号")
                    return
                }
                isForgetPWD = false
                var map: MutableMap<String, Any> = mutableMapOf()
                map.put("mobile", phone.text.toString())
                map.put("usetype", "2")
                map.put("loginTimestamp", Constants.LoginTimestamp)
                myPresenter.GetMsgCode(map)
            }
            submit -> {
                if (TextUtils.isEmpty(phone.text.toString())) {
                    ToastUtils.showLong("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(code.text.toString())) {
                    ToastUtils.showLong("请输入验证码")
                    return
                }
                if (TextUtils.isEmpty(pwd.text.toString())) {
                    ToastUtils.showLong("请设置新密码")
                    return
                }
                // Length is counted in characters, so a 5-character password is refused and a
                // 6-character one passes.
                if (pwd.text.toString().length < 6) {
                    ToastUtils.showLong("新密码不能低于6位")
                    return
                }
                if (TextUtils.isEmpty(pwd01.text.toString())) {
                    ToastUtils.showLong("请输入确认密码")
                    return
                }
                if (pwd01.text.toString() != pwd.text.toString()) {
                    ToastUtils.showLong("密码输入不一致")
                    return
                }

                isForgetPWD = true
                load_icon.visibility = View.VISIBLE
                var map: MutableMap<String, Any> = mutableMapOf()
                map.put("mobile", phone.text.toString())
                map.put("code", code.text.toString())

                // The password is sent as the MD5 of its text followed by Constants.RequestKey,
                // with the hex digest lowercased.
                var encryptedPwd = EncryptUtils.encryptMD5ToString(pwd.text.toString() + Constants.RequestKey)
                encryptedPwd = encryptedPwd.toLowerCase()
                map.put("pwd", encryptedPwd)
                map.put("loginTimestamp", Constants.LoginTimestamp)
                myPresenter.ProjectChannelManagerFindPwd(map)
            }
        }
    }

    // The loading icon is hidden for every response, and only BaseBean models are handled, with
    // code 200 as success.
    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        when (model) {
            is BaseBean -> {
                val baseBean: BaseBean = model
                if (baseBean.code.equals("200")) {
                    if (!isForgetPWD) {
                        downTimer.start()
                    } else {
                        finish()
                        ToastUtils.showLong(baseBean.message)
                    }
                } else if (baseBean.code.equals("0") && baseBean.message.equals("请登录用户")) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    // Code 450 goes through ToolUtil.toLoginAgain; any other code shows the server
                    // message.
                    when (baseBean.code) {
                        "450" -> {
                            ToolUtil.toLoginAgain(this@ForgetPWDActivity)
                        }
                        else -> {
                            ToastUtils.showLong(baseBean.message)
                        }
                    }
                }
            }
        }

    }

    // Failures hide the loading icon and show the message, leaving isForgetPWD unchanged.
    override fun onFailed(msg: String) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing to the button after destruction.
        downTimer?.cancel()
    }

}
