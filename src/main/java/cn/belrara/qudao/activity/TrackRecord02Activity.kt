/*
 * Shows the paged follow-up records of one report record and lets the user add a new record from a
 * bottom popup. requestData sends the report record id and currentPage to MyPresenter. onSuccess
 * gets either a FollowRecordBean page or a BaseBean reply to an add request, and tells them apart
 * by type. A successful add sets isAddRecord and reloads from page 1, so that leaving through the
 * title button or the back key later returns RESULT_OK to the caller.
 */
package cn.belrara.qudao.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.KeyEvent
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.TrackRecordAdapter
import cn.belrara.qudao.base.BaseRecyclerActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.FollowRecordBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.AddRecordPopwindow
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_track_record.*

/**
 * 跟踪记录
 * 报备记录的跟踪记录
 */
class TrackRecord02Activity<T> : BaseRecyclerActivity(), View.OnClickListener, BaseView<T> {
    // Created in initView and null before that, which is why onClick checks it before use.
    var mAddRecordPopwindow: AddRecordPopwindow? = null
    // Replaced with a new list on each refresh before it is handed to the adapter; later pages are
    // appended through the adapter instead.
    var dataList: ArrayList<FollowRecordBean.DataBean> = ArrayList()
    var myPresenter: MyPresenter = MyPresenter(this)
    // Set from the "reportRecordId" intent extra in requestData, and read again by the add request
    // in the popup listener.
    var reportRecordId: String = ""
    // Set to true after any successful add and never reset, so one add is enough for leaving to
    // report RESULT_OK.
    var isAddRecord: Boolean = false

    override fun initView() {
        super.initView()
        imgRight.visibility = View.VISIBLE
        imgRight.setImageResource(R.mipmap.add_icon)
        // The build name extra is passed through Uri.decode before display.
        shop_name.text = Uri.decode(intent.getStringExtra("build_name"))
        // The popup calls AddRecord with the entered remark; load_icon stays visible until
        // onSuccess or onFailed hides it.
        mAddRecordPopwindow = AddRecordPopwindow(this, object : AddRecordPopwindow.AddRecordListener {
            override fun AddRecord(remark: String) {
                load_icon.visibility = View.VISIBLE
                val addRecordParam = HashMap<String, Any>()
                addRecordParam["uid"] =  Constants.USER_ID //用户userId
                addRecordParam["reportRecordId"] = reportRecordId
                addRecordParam["remark"] = remark //跟踪内容
                addRecordParam["loginTimestamp"] = Constants.LoginTimestamp //登录时间戳
                myPresenter.ManageReportRecordFollow(addRecordParam)
            }
        })
        ToolUtil.fitPopupWindowOverStatusBar(mAddRecordPopwindow, true)
        titleLeft.setOnClickListener(this)
        imgRight.setOnClickListener(this)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_track_record
    }

    override fun getContent(): String {
        return "跟踪记录"
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return TrackRecordAdapter(R.layout.track_record_item, this)
    }

    override fun requestData() {
        // Read again on every call, including the reload after an add.
        reportRecordId = intent.getStringExtra("reportRecordId")
        val followParam = HashMap<String, Any>()
        followParam["uid"] =  Constants.USER_ID
        followParam["reportRecordId"] = reportRecordId
        // currentPage only advances in onSuccess when a page returns rows, so the next call asks
        // for the following page.
        followParam["page"] = currentPage
        followParam["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.BusinessProcessDetail_FollowRecord(followParam)
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {

        }
    }


    override fun onClick(v: View?) {
        when (v) {
            titleLeft -> {
                // Passes a successful add back to the caller before closing.
                if (isAddRecord) {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
            imgRight -> {
                if (mAddRecordPopwindow != null) {
                    // Toggles the popup: a tap shows it at the bottom centre of fl_content, and a
                    // tap while it is showing dismisses it.
                    if (!mAddRecordPopwindow!!.isShowing) {
                        mAddRecordPopwindow!!.showAtLocation(fl_content, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    } else {
                        mAddRecordPopwindow!!.dismiss()
                    }
                }
            }

        }
    }

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        // FollowRecordBean is checked first, so a list reply never falls into the BaseBean branch
        // that handles add replies.
        if (model is FollowRecordBean) {
            if (model.code.equals("200")) {
                refreshLayout.isRefreshing = false
                // On refresh the list is rebuilt from this page alone; otherwise the page is
                // appended for load-more.
                if (refreshState === Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as TrackRecordAdapter).addData(model.data)
                }
                // A page with 10 rows calls loadMoreComplete and moves currentPage from 1 to 2; an
                // empty page calls loadMoreEnd and leaves currentPage unchanged.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
                // Shows the count field from the reply, not the number of rows loaded.
                record_num.setText("${model.count}条")
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                // Code "0" with this message opens LoginActivity without finishing this screen.
                startActivity(Intent(this@TrackRecord02Activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                // Code "450" is handed to ToolUtil.toLoginAgain, and the method returns at once.
                ToolUtil.toLoginAgain(this@TrackRecord02Activity)
                return
            }

        } else if (model is BaseBean) {
            // The message is toasted for every add reply, whether or not it succeeded.
            ToastUtils.showLong(model.message)
            if (model.code.equals("200")) {
                // Reloads from page 1 in refresh mode so the new record shows, and marks the
                // change for the caller.
                isAddRecord = true
                refreshLayout.isRefreshing = true
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(this@TrackRecord02Activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(this@TrackRecord02Activity)
                return
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        // Also clears any progress dialog, so a failure never leaves a spinner showing.
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back key-down ends the screen the same way as the title button and consumes the event;
        // other keys return false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (isAddRecord) {
                setResult(Activity.RESULT_OK)
            }
            finish()
            return true
        }
        return false
    }
}
