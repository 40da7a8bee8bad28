/*
 * Shows the detail of one reported business record. The header fields come from the launching
 * Intent's extras, and the rest comes from a presenter request sent in initData. The activity is
 * also the presenter's view, so onSuccess or onFailed gets the result and hides the loading
 * indicator. For a BusinessProcessDetailBean with code "200", onSuccess fills the labels and shows
 * or hides sections by the record's state and by which time fields are non-empty. Clicks open
 * follow-up screens keyed by reportRecordId, and a RESULT_OK from the track record screen reruns
 * initData to reload.
 */
package cn.belrara.qudao.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.BusinessProcessDetailBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil
import cn.belrara.qudao.widget.ImageViewPlus

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.HashMap

/**
 * Generic in T only so it can implement BaseView<T>; onSuccess checks the model's runtime type
 * instead of relying on T.
 */
class ProgressDetialActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {

    /**
     * Built with this activity as its view during construction, so the request started in initData
     * reports back through onSuccess or onFailed.
     */
    var myPresenter: MyPresenter = MyPresenter(this)
    /**
     * Set from the Intent in initView and passed on to every screen opened from onClick; initData
     * reads the extra from the Intent again instead of using this field.
     */
    var reportRecordId: String = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_progress_detial
    }

    override fun initView() {
        super.initView()
        reportRecordId = intent.getStringExtra("reportRecordId")
        val options = RequestOptions().error(R.mipmap.placeholder)
        // The error option makes Glide show the placeholder mipmap when the headImg URL fails to
        // load.
        Glide.with(this).load(intent.getStringExtra("headImg")).apply(options).into(findViewById<ImageViewPlus>(R.id.user_img))
        // Uri.decode turns %-escapes back into characters, so an escaped name shows as readable
        // text; a value without escapes passes through unchanged.
        findViewById<TextView>(R.id.user_name).text = Uri.decode(intent.getStringExtra("user_name"))
        findViewById<TextView>(R.id.user_phone).text = intent.getStringExtra("user_phone")
        // A missing or empty store name shows a fixed fallback label instead of a blank field.
        if (!TextUtils.isEmpty(intent.getStringExtra("stores_name"))) {
            findViewById<TextView>(R.id.stores_name).text = Uri.decode(intent.getStringExtra("stores_name"))
        } else {
            findViewById<TextView>(R.id.stores_name).text = "暂无"
        }
        // All four views share this activity as listener, and onClick tells them apart by
        // comparing the clicked view with each looked-up view.
        findViewById<TextView>(R.id.visit_info).setOnClickListener(this)
        findViewById<TextView>(R.id.buy_info).setOnClickListener(this)
        findViewById<TextView>(R.id.make_bargain).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.progress_l).setOnClickListener(this)
    }

    override fun getContent(): String {
        // Title text shown by the BaseTitleActivity header.
        return "业务进程详情"
    }

    /**
     * Sends the detail request with the user id, record id and login timestamp from Constants; it
     * runs at setup and again from onActivityResult after a successful return.
     */
    override fun initData() {
        super.initData()
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["reportRecordId"] = intent.getStringExtra("reportRecordId")
        map["loginTimestamp"] = Constants.LoginTimestamp
        // The loading indicator stays visible until onSuccess or onFailed hides it; showLoading
        // and hideLoading are not used for this.
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        myPresenter.BusinessProcessDetail(map)
    }

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.visit_info)) {
            val intent = Intent(this, VisiteInfoActivity::class.java)
            intent.putExtra("reportRecordId", reportRecordId)
            startActivity(intent)
        } else if (v == findViewById<TextView>(R.id.buy_info)){
            val intent = Intent(this, BuyInfoActivity::class.java)
            intent.putExtra("reportRecordId", reportRecordId)
            // build_name is read from the label at click time, so a click before the response
            // arrives passes whatever the layout holds at that moment.
            intent.putExtra("build_name",findViewById<TextView>(R.id.build_name).text.toString())
            startActivity(intent)
        }else if (v == findViewById<TextView>(R.id.make_bargain)){
            val intent = Intent(this, ConfirmationInfoActivity::class.java)
            intent.putExtra("reportRecordId", reportRecordId)
            intent.putExtra("build_name",findViewById<TextView>(R.id.build_name).text.toString())
            startActivity(intent)
        }else if (v == findViewById<RelativeLayout>(R.id.progress_l)){
            val intent = Intent(this, TrackRecord02Activity::class.java)
            intent.putExtra("reportRecordId", reportRecordId)
            intent.putExtra("build_name",findViewById<TextView>(R.id.build_name).text.toString())
            // Request code 1001 is the one onActivityResult checks before reloading.
            startActivityForResult(intent, 1001)
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onSuccess(model: T) {
        // Hidden on every success callback, whatever the response code or model type.
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        // Only BusinessProcessDetailBean is handled; any other model type leaves the screen
        // unchanged apart from the hidden indicator.
        when (model) {
            is BusinessProcessDetailBean -> {
                if (model.code == "200") {
                    // Shows followCount followed by a fixed suffix, for example 3 becomes "3条".
                    findViewById<TextView>(R.id.progress_num).text = model.data.followCount.toString() + "条"
                    // The three entries are hidden first so a reload after a state change leaves
                    // none visible by mistake; the branches below reopen them. State "3" shows the
                    // visit entry, "4" adds the buy entry, "5" to "7" show all three, and "0",
                    // "1", "2", "8" or an unlisted state show none.
                    findViewById<TextView>(R.id.visit_info).visibility = View.GONE
                    findViewById<TextView>(R.id.buy_info).visibility = View.GONE
                    findViewById<TextView>(R.id.make_bargain).visibility = View.GONE
                    // An unlisted state matches no branch, so progress_state keeps its previous
                    // text.
                    when (model.data.state) {
                        "0" -> {
                            findViewById<TextView>(R.id.progress_state).text = "待确认"
                        }
                        "1" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已报备"
                        }
                        "2" -> {
                            findViewById<TextView>(R.id.progress_state).text = "带看中"
                        }
                        "3" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已到访"
                            findViewById<TextView>(R.id.visit_info).visibility = View.VISIBLE
                        }
                        "4" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已认购"
                            findViewById<TextView>(R.id.visit_info).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.buy_info).visibility = View.VISIBLE
                        }
                        "5" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已成交"
                            findViewById<TextView>(R.id.visit_info).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.buy_info).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.make_bargain).visibility = View.VISIBLE
                        }
                        "6" -> {
                            findViewById<TextView>(R.id.progress_state).text = "待结佣"
                            findViewById<TextView>(R.id.visit_info).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.buy_info).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.make_bargain).visibility = View.VISIBLE
                        }
                        "7" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已结佣"
                            findViewById<TextView>(R.id.visit_info).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.buy_info).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.make_bargain).visibility = View.VISIBLE
                        }
                        "8" -> {
                            findViewById<TextView>(R.id.progress_state).text = "已失效"
                        }
                    }
                    // The commission row is shown only when the commission text is non-empty.
                    if (!TextUtils.isEmpty(model.data.commission)) {
                        findViewById<TextView>(R.id.commission).text = model.data.commission
                        findViewById<RelativeLayout>(R.id.layout1).visibility = View.VISIBLE
                    }else{
                        findViewById<RelativeLayout>(R.id.layout1).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.build_name).text = Uri.decode(model.data.realEstateName)
                    // Shows reportTime with one caption when present; otherwise it falls back to
                    // date with a different caption.
                    if (!TextUtils.isEmpty(model.data.reportTime)) {
                        findViewById<TextView>(R.id.bb_time).text = model.data.reportTime
                        findViewById<TextView>(R.id.txt).text = "报备时间"
                    } else {
                        findViewById<TextView>(R.id.bb_time).text = model.data.date
                        findViewById<TextView>(R.id.txt).text = "提交时间"
                    }
                    // Each of layout2 to layout6 is shown only when its own time field is
                    // non-empty, regardless of the state value.
                    if (!TextUtils.isEmpty(model.data.expectedVisitTime)) {
                        findViewById<TextView>(R.id.yj_time).text = model.data.expectedVisitTime
                        findViewById<RelativeLayout>(R.id.layout2).visibility = View.VISIBLE
                    }else{
                        findViewById<RelativeLayout>(R.id.layout2).visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(model.data.visitTime)) {
                        findViewById<TextView>(R.id.df_time).text = model.data.visitTime
                        findViewById<RelativeLayout>(R.id.layout3).visibility = View.VISIBLE
                    }else{
                        findViewById<RelativeLayout>(R.id.layout3).visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(model.data.subscribeTime)) {
                        findViewById<TextView>(R.id.rg_time).text = model.data.subscribeTime
                        findViewById<RelativeLayout>(R.id.layout4).visibility = View.VISIBLE
                    }else{
                        findViewById<RelativeLayout>(R.id.layout4).visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(model.data.reachDealTime)) {
                        findViewById<TextView>(R.id.cj_time).text = model.data.reachDealTime
                        findViewById<RelativeLayout>(R.id.layout5).visibility = View.VISIBLE
                    }else{
                        findViewById<RelativeLayout>(R.id.layout5).visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(model.data.commissionTime)) {
                        findViewById<TextView>(R.id.jy_time).text = model.data.commissionTime
                        findViewById<RelativeLayout>(R.id.layout6).visibility = View.VISIBLE
                    }else{
                        findViewById<RelativeLayout>(R.id.layout6).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.kh_name).text = Uri.decode(model.data.username)
                    findViewById<TextView>(R.id.kh_phone).text = Uri.decode(model.data.mobile)
                    // Only customerType "1" gets the first label; any other value, including null
                    // or empty, gets the second.
                    if (model.data.customerType == "1") {
                        findViewById<TextView>(R.id.kh_type).text = "新客户"
                    } else {
                        findViewById<TextView>(R.id.kh_type).text = "保护期外客户"
                    }
                    // States "0", "1" and "8" show the divider and hide the take-look section.
                    // Every other state, unlisted ones included, shows that section filled from
                    // takeLook with each field percent-decoded.
                    if (arrayOf("0", "1", "8").contains(model.data.state)) {
                        findViewById<View>(R.id.line).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.bottom_l).visibility = View.GONE
                    } else {
                        findViewById<View>(R.id.line).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.bottom_l).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.wy_type).text = Uri.decode(model.data.takeLook.propertyTypeName)
                        findViewById<TextView>(R.id.yx_type).text = Uri.decode(model.data.takeLook.houseTypeName)
                        findViewById<TextView>(R.id.fk_type).text = Uri.decode(model.data.takeLook.paymentTypeName)
                        findViewById<TextView>(R.id.gf_money).text = Uri.decode(model.data.takeLook.budget)
                        findViewById<TextView>(R.id.db_build).text = Uri.decode(model.data.takeLook.contrastRealEstate)
                        findViewById<TextView>(R.id.gf_md).text = Uri.decode(model.data.takeLook.purposeName)
                        findViewById<TextView>(R.id.intro_message).text = Uri.decode(model.data.takeLook.remark)
                    }
                } else if (model.code == "0" && model.message == "请登录用户") {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else if (model.code == "450") {
                    ToolUtil.toLoginAgain(this)
                }
            }
        }
    }

    /**
     * A failed request hides the indicator and shows the presenter's message in a long toast.
     */
    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the screen opened with 1001 reloads the details; a cancelled
        // return changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            initData()
        }
    }
}
