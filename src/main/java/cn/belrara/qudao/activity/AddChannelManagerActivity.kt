/*
 * A form that sends a channel-manager request with a name, a phone number or account, and a city.
 * The city is picked from CityListActivity using request code 1001. Submitting checks the three
 * inputs in order, builds a map with the user and launch extras, shows the load_icon overlay and
 * calls MyPresenter.ManageChannel. The reply comes back in onSuccess or onFailed, which hide the
 * overlay. A "200" code returns RESULT_OK to the caller and closes the form.
 */
package cn.belrara.qudao.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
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
import cn.belrara.qudao.util.ToolUtil
import com.blankj.utilcode.util.ToastUtils

class AddChannelManagerActivity<T> : BaseTitleActivity(), BaseView<T> {

    /**
     * The presenter gets this activity as its view, so request results come back to onSuccess and
     * onFailed below.
     */
    private val myPresenter = MyPresenter(this as BaseView<Any>)
    override fun initView() {
        super.initView()
        // Clears any city left from an earlier use of the shared field, so submit requires a fresh
        // pick.
        Constants.CityId = ""
        findViewById<TextView>(R.id.submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val name = findViewById<EditText>(R.id.name)
                // Checks stop at the first empty input. Only one toast is shown, in the order
                // name, number, city.
                if (TextUtils.isEmpty(name.text.toString())) {
                    ToastUtils.showLong("请输入真实姓名")
                    return
                }
                val number = findViewById<EditText>(R.id.number)
                if (TextUtils.isEmpty(number.text.toString())) {
                    ToastUtils.showLong("请输入手机号/账号")
                    return
                }
                // The city comes from the shared Constants.CityId, emptied when the form opens and
                // set by the picker result below.
                if (TextUtils.isEmpty(Constants.CityId)) {
                    ToastUtils.showLong("请选择城市")
                    return
                }
                var map = HashMap<String, Any>()
                val uid = Constants.USER_ID
                map.put("uid", uid)
                // "channelId" is added only when the launching intent carried a non-empty "id".
                // Otherwise the map has no such key.
                if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                    val channelId = intent.getStringExtra("id")
                    map.put("channelId", channelId)
                }
                val cityId = Constants.CityId
                map.put("cityId", cityId)
                // "type" is passed through exactly as the launching intent supplied it.
                var type = intent.getStringExtra("type")
                map.put("type", type)
                // The name field's text goes out as "username", and the phone/account field's text
                // as "name".
                map.put("username", name.text.toString())
                map.put("name", number.text.toString())
                val loginTimestamp = Constants.LoginTimestamp
                map.put("loginTimestamp", loginTimestamp)
                // The overlay is shown before the request. Both onSuccess and onFailed hide it
                // again.
                findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                myPresenter.ManageChannel(map)
            }
        })
        findViewById<TextView>(R.id.city).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivityForResult(Intent(this@AddChannelManagerActivity, CityListActivity::class.java), 1001)
            }

        })
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        // Only a BaseBean reply is acted on. Its message is toasted for every code.
        if (model is BaseBean) {
            ToastUtils.showLong(model.message)
            // "200" reports RESULT_OK back and closes. "0" opens login only for that exact login
            // message. "450" goes through ToolUtil.toLoginAgain. Other codes just leave the form
            // open.
            if (model.code == "200") {
                setResult(Activity.RESULT_OK)
                finish()
            } else if (model.code == "0") {
                if (model.message == "请登录用户") {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            } else if (model.code=="450"){
                ToolUtil.toLoginAgain(this)
            }
        }
    }

    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_add_channel_manager
    }

    override fun getContent(): String {
        // The screen title is taken from the launching intent's "title" extra.
        var title = intent.getStringExtra("title")
        return title
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == 1001) {
            // Expects the picker to return data with RESULT_OK. The city name is URL-decoded
            // before it is shown, while the id is stored as received.
            Constants.CityId = data!!.getStringExtra("cityId")
            findViewById<TextView>(R.id.city).text = Uri.decode(data!!.getStringExtra("cityName"))
        }
    }
}
