/*
 * Shows a paged list of report records fetched through MyPresenter with state "0" and optional
 * key, role and customerSourceType filters, and lets the user act on each row. requestData builds
 * the query from the current page. onSuccess receives both the list response (RecordListBean) and
 * the response to a confirm or refuse action (BaseBean), and tells them apart by type. Row clicks
 * open detail or tracking screens with request code 1001, and a successful return restarts from
 * page 1. Confirm and refuse share deietePosition, which onSuccess reads to drop the acted-on row
 * before notifying listener.
 */
package cn.belrara.rongting.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.ProgressDetialActivity
import cn.belrara.qudao.activity.TrackRecord02Activity
import cn.belrara.qudao.adapter.ClientAdapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.RecordListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.AffirmDialog
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment<T> : BaseRecyclerFragment(), BaseView<T> {
    /**
     * Every row lookup in onItemChildClick indexes this list by adapter position, so it must hold
     * the same rows in the same order as the adapter. A refresh replaces it with a new list that
     * is handed to setNewData.
     */
    var dataList: ArrayList<RecordListBean.DataBean> = ArrayList()
    var myPresenter: MyPresenter = MyPresenter(this)

    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    var key = ""
    var role = ""
    var customerSourceType = ""
    /**
     * Read from MyApplication once, when the fragment is created. onSuccess calls its onChanged
     * after a row has been confirmed or refused.
     */
    var listener = MyApplication.xmbMainFragment2

    /**
     * Builds a new fragment with the three filters set and leaves the receiver unchanged. A filter
     * left as an empty string is later omitted from the request.
     */
    fun getInstance(key: String, role: String, customerSourceType: String): ClientFragment<T> {
        val fragment = ClientFragment<T>()
        fragment.key = key
        fragment.role = role
        fragment.customerSourceType = customerSourceType
        return fragment
    }

    /**
     * Called for both refresh and load-more, and sends currentPage as the page. onSuccess advances
     * currentPage only after a non-empty page, and filters that are empty strings are not sent at
     * all.
     */
    override fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        map["uid"] = Constants.USER_ID
        map["state"] = "0"
        if (!TextUtils.isEmpty(key)) {
            map["key"] = key
        }
        if (!TextUtils.isEmpty(role)) {
            map["role"] = role
        }
        if (!TextUtils.isEmpty(customerSourceType)) {
            map["customerSourceType"] = customerSourceType
        }
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ManageRealEstateReportRecord(map)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return ClientAdapter(R.layout.client_item, activity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.affirm -> {
                // Opens a confirmation dialog that shows the row's URL-decoded username inside an
                // HTML font tag. Nothing is sent until the user confirms.
                AffirmDialog(
                    context!!, "是否确认通过客户<font color=\"#FF6D00\">" + Uri.decode(dataList[position].reportAccount.username) + "</font>此项报备信息?",
                    object : AffirmDialog.setConfirmClickListener {
                        override fun confiem() {
                            // Saved so that the BaseBean branch of onSuccess knows which row to
                            // remove. If a second action is confirmed before the first response
                            // arrives, only the later position is kept.
                            deietePosition = position
                            val map: MutableMap<String, Any> = HashMap()
                            map["uid"] = Constants.USER_ID
                            map["reportRecordId"] = dataList[position].id
                            // state "1" is the only field that sets this action apart from the
                            // refuse branch below, which sends "8" through the same ConfirmOperate
                            // call.
                            map["state"] = "1"
                            map["loginTimestamp"] = Constants.LoginTimestamp
                            myPresenter.ConfirmOperate(map)
                        }
                    }).show()
            }
            R.id.item_click -> {
                val intent = Intent(context, ProgressDetialActivity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("headImg", dataList[position].reportAccount.headImg)
                intent.putExtra("user_name", dataList[position].reportAccount.username)
                intent.putExtra("user_phone", dataList[position].reportAccount.mobile)
                intent.putExtra("stores_name", dataList[position].reportAccount.storeName)
                // onActivityResult checks for request code 1001 and reloads the list when this
                // screen returns RESULT_OK.
                startActivityForResult(intent, 1001)
            }
            R.id.item_num -> {
                val intent = Intent(context, TrackRecord02Activity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("build_name", dataList[position].realEstateName)
                startActivityForResult(intent, 1001)
            }
            R.id.refuse -> {
                AffirmDialog(
                    context!!, "是否拒绝通过客户<font color=\"#FF6D00\">" + Uri.decode(dataList[position].reportAccount.username) + "</font>此项报备信息?",
                    object : AffirmDialog.setConfirmClickListener {
                        override fun confiem() {
                            deietePosition = position
                            val map: MutableMap<String, Any> = HashMap()
                            map["uid"] = Constants.USER_ID
                            map["reportRecordId"] = dataList[position].id
                            // This is the same request as the affirm branch, except that it sends
                            // state "8".
                            map["state"] = "8"
                            map["loginTimestamp"] = Constants.LoginTimestamp
                            myPresenter.ConfirmOperate(map)
                        }
                    }).show()
            }
        }
    }

    var deietePosition = 0

    interface onNumberChangedListener {
        fun onChanged()
    }

    /**
     * One callback handles two response types: a RecordListBean is a page of the list, and a
     * BaseBean is the result of a confirm or refuse action. On a refresh the list is replaced;
     * otherwise the page is appended. Example: if page 1 returns 10 rows, currentPage becomes 2
     * and more loading is allowed; if a later page is empty, loadMoreEnd is called and currentPage
     * stays the same.
     */
    override fun onSuccess(model: T) {
        if (model is RecordListBean) {
            if (model.code.equals("200")) {
                refreshLayout.isRefreshing = false
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as ClientAdapter).addData(model.data)
                }
                if (model.data.size > 0) {
                    currentPage++
                    mAdapter!!.loadMoreComplete()
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
            }
        } else if (model is BaseBean) {
            // The server message is shown for every action response, success or not, before the
            // code is checked.
            ToastUtils.showLong(model.getMessage())
            if (model.getCode().equals("200")) {
                // Removes the row saved in deietePosition, then calls listener.onChanged.
                mAdapter.remove(deietePosition)
                listener.onChanged()
            } else if (model.getCode().equals("0") && model.getMessage().equals("请登录用户")) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.getCode().equals("450")) {
                ToolUtil.toLoginAgain(activity)
            }
        }

    }

    /**
     * Called when either a list request or an action request fails. It stops the refresh spinner
     * and any progress dialog before showing the message.
     */
    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        cancelProgressDialog()
        ToastUtils.showLong(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from one of the two screens opened with 1001 triggers a reload.
        // The state is set to refresh from page 1, so onSuccess replaces the list instead of
        // appending to it.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            refreshLayout.isRefreshing = true
            currentPage = 1
            refreshState = Constants.RefreshState.STATE_REFRESH
            requestData()
        }
    }
}
