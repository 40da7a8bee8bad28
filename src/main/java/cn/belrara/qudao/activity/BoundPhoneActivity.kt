/*
 * Binds a new phone number through a two-step SMS flow. get_code checks that a number was entered
 * and asks MyPresenter for a code. next checks both number and code and submits the change. Both
 * requests answer through the same onSuccess, so isUpdate is set before each call to tell which
 * one returned. A code request starts a 60-second countdown that blocks resending, while a
 * successful update stores the number in Constants.UserPhone and finishes with RESULT_OK.
 * onDestroy cancels the countdown.
 */
package cn.belrara.qudao.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants

import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_bound_phone.*

/**
 * 绑定手机号
 */
class BoundPhoneActivity<T> : BaseTitleActivity(), BaseView<T>, View.OnClickListener {
    // True after a submit from next and false after a code request from get_code; only onSuccess
    // reads it.
    var isUpdate = false
    private val myPresenter = MyPresenter(this)
    override fun getContent(): String = "绑定手机号"
    override fun setLayoutId(): Int = R.layout.activity_bound_phone
    override fun initView() {
        super.initView()
        get_code.setOnClickListener(this)
        next.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if (v == next) {
            if (TextUtils.isEmpty(phone.text.toString())) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            if (TextUtils.isEmpty(code.text.toString())) {
                ToastUtils.showLong("请输入验证码")
                return
            }
            val map = HashMap<String, Any>()
            map["uid"] = Constants.USER_ID
            // type "1" together with newMobile and newMobile_code forms the change request. On
            // this side the typed code is only checked for being non-empty.
            map["type"] = "1"
            map["newMobile"] = phone?.text.toString()
            map["newMobile_code"] = code?.text.toString()
            map["loginTimestamp"]=Constants.LoginTimestamp
            isUpdate = true
            load_icon.visibility = View.VISIBLE
            myPresenter.ProjectChannelManagerModifyMobile(map)
        } else if (v == get_code) {
            if (TextUtils.isEmpty(phone.text.toString())) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            val map = HashMap<String, Any>()
            map["mobile"] = phone!!.text.toString()
            map["usetype"] = "1"
            map["loginTimestamp"]=Constants.LoginTimestamp
            isUpdate = false
            load_icon.visibility = View.VISIBLE
            myPresenter.GetMsgCode(map)
        }
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        if (model is BaseBean) {
            if (model.code == "200") {
                ToastUtils.showLong(model.message)
                if (isUpdate) {

                    Constants.UserPhone = phone.text.toString()
                    // RESULT_OK tells a caller that started this screen for a result that the
                    // number changed.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // 倒计时期间禁止重复获取验证码
                    get_code.isEnabled = false
                    downTimer.start()
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                load_icon.visibility = View.GONE
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                ToastUtils.showLong(model.message)
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    // Runs for 60 000 ms and ticks every 1 000 ms. Integer division drops the fraction, so for
    // example 42 500 ms left shows 42s.
    private val downTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            this@BoundPhoneActivity.get_code.text = (millisUntilFinished / 1000).toString() + "s"
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            // Re-enables the button that was disabled after a successful code request, and
            // relabels it for resending.
            this@BoundPhoneActivity.get_code.isEnabled = true
            this@BoundPhoneActivity.get_code.text = ("重新发送")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from touching get_code once the activity is destroyed.
        downTimer.cancel()
    }
}
