/*
 * Lets a logged-in user change their password. The confirm button's click handler validates three
 * text fields, hashes the old and new passwords and hands a request map to MyPresenter, which
 * reports back through the BaseView callbacks here. The load_icon overlay is shown just before the
 * request is sent and hidden again in onSuccess and in onFailed.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils

class UpdatePWDActivity<T> : BaseTitleActivity(), BaseView<T> {
    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        // Responses that are not a BaseBean only hide the overlay. For every BaseBean the server
        // message is toasted, whatever its code.
        if (model is BaseBean) {
            model.run {
                ToastUtils.showLong(message)
                // Code "200" closes the screen. Code "0" with that exact message opens
                // LoginActivity without finishing this one. Any other code leaves only the toast.
                if (code == "200") {
                    finish()
                } else if (code == "0" && message == "请登录用户") {
                    findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
                    startActivity(Intent(this@UpdatePWDActivity, LoginActivity::class.java))
                }
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    /**
     * Built with this activity as its view, so presenter results come back to onSuccess and
     * onFailed here.
     */
    private val myPresenter = MyPresenter(this)
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.confirm_change).setOnClickListener {
            // The checks run in order and stop at the first failure with a single toast: old
            // password present and at least 6 characters, then new password present and at least
            // 6, then confirmation present and equal to the new one. For example, an old password
            // of "abc" fails the length check and nothing is sent.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.old_pwd).text.toString())) {
                ToastUtils.showLong("请输入原密码")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.old_pwd).text.toString().length < 6) {
                ToastUtils.showLong("原密码不能低于6位")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.new_pwd).text.toString())) {
                ToastUtils.showLong("请输入新密码")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.new_pwd).text.toString().length < 6) {
                ToastUtils.showLong("新密码不能低于6位")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.new_pwd02).text.toString())) {
                ToastUtils.showLong("请输入确认密码")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.new_pwd).text.toString() != findViewById<EditText>(R.id.new_pwd02).text.toString()) {
                ToastUtils.showLong("确认密码与新密码不一致")
                return@setOnClickListener
            }


            val map = mutableMapOf<String, Any>()
            map["uid"] = Constants.USER_ID
            // Each password is sent as the lowercase hex MD5 of the typed text followed by
            // Constants.RequestKey, not as typed. The confirmation field is only compared and is
            // never sent.
            map.put("oldpwd", EncryptUtils.encryptMD5ToString(findViewById<EditText>(R.id.old_pwd).text.toString() + Constants.RequestKey).toLowerCase())
            map.put("newpwd", EncryptUtils.encryptMD5ToString(findViewById<EditText>(R.id.new_pwd).text.toString() + Constants.RequestKey).toLowerCase())
            map.put("loginTimestamp", Constants.LoginTimestamp)
            findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
            myPresenter.ProjectChannelManagerModifyPwd(map)
        }

    }

    override fun getContent(): String {
        return "修改密码"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_update_pwd
    }
}
