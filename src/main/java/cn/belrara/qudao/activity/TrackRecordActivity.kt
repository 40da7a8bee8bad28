/*
 * Lists the follow-up records of one institution store page by page and lets the user add a record
 * from a bottom popup. The store id from the intent drives both the list request and the add
 * request sent through MyPresenter. onSuccess handles list pages and add replies by type. Unlike a
 * report-record screen, it keeps no record of adds, sets no result on exit, and attaches no
 * listener to the title button.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.view.Gravity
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
 * 机构门店的跟踪记录
 */
class TrackRecordActivity<T> : BaseRecyclerActivity(), View.OnClickListener, BaseView<T> {
    // Null until initView builds it, so onClick checks it first.
    var mAddRecordPopwindow: AddRecordPopwindow? = null
    // Rebuilt on refresh; load-more pages go straight into the adapter.
    var dataList: ArrayList<FollowRecordBean.DataBean> = ArrayList()
    var myPresenter: MyPresenter = MyPresenter(this)
    // Set in requestData from the "storeId" extra and used by the add listener.
    var storeId: String = ""

    override fun initView() {
        super.initView()
        imgRight.visibility = View.VISIBLE
        imgRight.setImageResource(R.mipmap.add_icon)
        // The store name extra is shown as given, without decoding.
        shop_name.text = intent.getStringExtra("storename")
        // The remark entered in the popup is sent with the store id; load_icon stays visible until
        // a reply or failure hides it.
        mAddRecordPopwindow = AddRecordPopwindow(this, object : AddRecordPopwindow.AddRecordListener {
            override fun AddRecord(remark: String) {
                load_icon.visibility = View.VISIBLE
                val addRecordParam = HashMap<String, Any>()
                addRecordParam["uid"] =  Constants.USER_ID //用户userId
                addRecordParam["storeId"] = storeId //机构id
                addRecordParam["remark"] = remark //跟踪内容
                addRecordParam["loginTimestamp"] = Constants.LoginTimestamp //登录时间戳
                myPresenter.ManageInstitutionStoreFollow(addRecordParam)
            }
        })
        ToolUtil.fitPopupWindowOverStatusBar(mAddRecordPopwindow,true)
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
        // Read again on each request, including the reload after an add.
        storeId = intent.getStringExtra("storeId")
        val followParam = HashMap<String, Any>()
        followParam["uid"] =  Constants.USER_ID
        followParam["storeId"] = storeId
        // Advanced only in onSuccess, and only after a page that has rows.
        followParam["page"] = currentPage
        followParam["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.InstitutionStore_FollowRecord(followParam)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }


    override fun onClick(v: View?) {
        when (v) {
            imgRight -> {
                if (mAddRecordPopwindow != null) {
                    // The same icon shows the popup at the bottom centre of fl_content, or
                    // dismisses it if it is already showing.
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
        // The list reply is tested before BaseBean, which stands for the reply to an add.
        if (model is FollowRecordBean) {
            if (model.code.equals("200")) {
                refreshLayout.isRefreshing = false
                // A refresh replaces the shown list with this page; any other state appends the
                // page.
                if (refreshState === Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as TrackRecordAdapter).addData(model.data)
                }
                // If page 3 returns 5 rows, loading completes and currentPage becomes 4; if it
                // returns none, loadMoreEnd stops further loading and the page stays at 3.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
                // Shows the count the server reports, followed by the 条 suffix.
                record_num.setText("${model.count}条")
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                // Opens LoginActivity on top of this screen without finishing it.
                startActivity(Intent(this@TrackRecordActivity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                // Code "450" goes to ToolUtil.toLoginAgain, and the method returns.
                ToolUtil.toLoginAgain(this@TrackRecordActivity)
                return
            }

        } else if (model is BaseBean) {
            // The message is toasted whether the add succeeded or not.
            ToastUtils.showLong(model.message)
            if (model.code.equals("200")) {
                // After a successful add, the list reloads from page 1 in refresh mode so the new
                // record appears.
                refreshLayout.isRefreshing = true
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(this@TrackRecordActivity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(this@TrackRecordActivity)
                return
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        // Hides any progress dialog and the refresh spinner so the screen does not stay busy.
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }
}
