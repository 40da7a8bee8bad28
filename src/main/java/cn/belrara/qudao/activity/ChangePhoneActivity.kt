/*
 * Changes the mobile number in two steps. In step one, a code is sent to the current number and
 * the typed code is checked with CheckMsgCode. A Base02Bean success stores that code, stops the
 * countdown, moves codeView to the new number's button and swaps the old-number layout for the new
 * one. In step two, a code is sent to the new number, and then both numbers are submitted with
 * both codes. Code requests and the change both reply with a BaseBean, and isUpdate tells them
 * apart. Base02Bean is tested first.
 */
package cn.belrara.qudao.activity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.Base02Bean
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_change_phone.*

/**
 * 修改手机号：先用验证码确认原手机号（CheckMsgCode），再用新手机号的验证码换绑。
 */
class ChangePhoneActivity<T> : BaseTitleActivity(), BaseView<T>, View.OnClickListener {
    private val myPresenter = MyPresenter(this)
    // Taken from the "phone" extra, or empty if the extra is absent. It is used for step one's
    // code request and check, and is sent as "mobile" with the change.
    private var oldPhone = ""
    // The old number's code, checked in step 1 and sent again with the change.
    private var oldCode = ""
    // The button the countdown runs on: the old number's first, the new number's after step 1.
    private var codeView: TextView? = null
    // Tells onSuccess which request it is answering: true for the mobile change, false for a
    // code request. The step-1 check answers with its own bean type.
    private var isUpdate = false

    override fun getContent(): String = "修改手机号"
    override fun setLayoutId(): Int = R.layout.activity_change_phone

    override fun initView() {
        super.initView()
        oldPhone = intent.getStringExtra("phone") ?: ""
        old_phone.text = oldPhone
        // Step one starts on the old number's button, so the first countdown runs there.
        codeView = old_get_code
        old_get_code.setOnClickListener(this)
        next.setOnClickListener(this)
        new_get_code.setOnClickListener(this)
        submit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            old_get_code -> {
                // No empty check is made here, because oldPhone comes from the extra rather than
                // from user input.
                getCode(oldPhone)
            }
            next -> {
                // Only emptiness is checked here. The server checks the code itself through
                // CheckMsgCode.
                if (TextUtils.isEmpty(old_code.text.toString())) {
                    ToastUtils.showLong("请输入验证码")
                    return
                }
                val map = HashMap<String, Any>()
                map["mobile"] = oldPhone
                map["code"] = old_code.text.toString()
                map["loginTimestamp"] = Constants.LoginTimestamp
                load_icon.visibility = View.VISIBLE
                myPresenter.CheckMsgCode(map)
            }
            new_get_code -> {
                if (TextUtils.isEmpty(new_phone.text.toString())) {
                    ToastUtils.showLong("请输入新手机号")
                    return
                }
                getCode(new_phone.text.toString())
            }
            submit -> {
                if (TextUtils.isEmpty(new_phone.text.toString())) {
                    ToastUtils.showLong("请输入新手机号")
                    return
                }
                if (TextUtils.isEmpty(new_code.text.toString())) {
                    ToastUtils.showLong("请输入验证码")
                    return
                }
                val map = HashMap<String, Any>()
                map["uid"] = Constants.USER_ID
                // "1" binds a first number (BoundPhoneActivity); "2" replaces the current one.
                map["type"] = "2"
                map["mobile"] = oldPhone
                // oldCode holds the code that passed step one, so the change carries a code the
                // server has already accepted for the old number.
                map["code"] = oldCode
                map["newMobile"] = new_phone.text.toString()
                map["newMobile_code"] = new_code.text.toString()
                map["loginTimestamp"] = Constants.LoginTimestamp
                // Set before the request so that the BaseBean reply is read as the change result,
                // not as a code request.
                isUpdate = true
                load_icon.visibility = View.VISIBLE
                myPresenter.ProjectChannelManagerModifyMobile(map)
            }
        }
    }

    private fun getCode(mobile: String) {
        val map = HashMap<String, Any>()
        map["mobile"] = mobile
        // Same use type as BoundPhoneActivity (1 phone binding, 2 password reset).
        map["usetype"] = "1"
        map["loginTimestamp"] = Constants.LoginTimestamp
        // Cleared so that a successful code reply starts the countdown instead of finishing the
        // page.
        isUpdate = false
        load_icon.visibility = View.VISIBLE
        myPresenter.GetMsgCode(map)
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        if (model is Base02Bean) {
            if (model.code == "200") {
                // The old number is confirmed: the new number's step replaces this one.
                oldCode = old_code.text.toString()
                // The timer is stopped before codeView moves, because onTick and onFinish write to
                // whatever codeView points at. Otherwise leftover ticks would land on the new
                // number's button.
                downTimer.cancel()
                codeView = new_get_code
                old_l.visibility = View.GONE
                new_l.visibility = View.VISIBLE
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(this)
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                ToastUtils.showLong(model.message)
            }
        } else if (model is BaseBean) {
            if (model.code == "200") {
                ToastUtils.showLong(model.message)
                if (isUpdate) {
                    // Stores the new number in Constants.UserPhone, then returns RESULT_OK to the
                    // caller and finishes.
                    Constants.UserPhone = new_phone.text.toString()
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // 倒计时期间禁止重复获取验证码
                    codeView!!.isEnabled = false
                    downTimer.start()
                }
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(this)
            } else if (model.code == "0" && model.message == "请登录用户") {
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

    // 60 s countdown in 1 s ticks, on the current step's code button.
    private val downTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the milliseconds. For example, 42 500 ms left shows "42s",
            // and onFinish then re-enables the button.
            codeView!!.text = (millisUntilFinished / 1000).toString() + "s"
        }

        override fun onFinish() {
            codeView!!.isEnabled = true
            codeView!!.text = "重新发送"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled so that no tick writes to codeView after the page is destroyed.
        downTimer.cancel()
    }
}
