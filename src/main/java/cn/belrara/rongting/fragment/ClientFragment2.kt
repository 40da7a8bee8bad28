/*
 * Shows a read-only paged list of report records, requested with state "1" and the same optional
 * key, role and customerSourceType filters as ClientFragment. requestData sends currentPage to
 * MyPresenter. onSuccess then either replaces the rows on refresh or appends them, and advances
 * the page only when rows came back. Row clicks open the progress detail or tracking screen with
 * request code 1001, and a RESULT_OK return restarts loading from page 1. There are no confirm or
 * refuse actions, so onSuccess handles only RecordListBean.
 */
package cn.belrara.rongting.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.ProgressDetialActivity
import cn.belrara.qudao.activity.TrackRecord02Activity
import cn.belrara.qudao.adapter.Client2Adapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.RecordListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment2<T> : BaseRecyclerFragment(), BaseView<T> {
    /**
     * onItemChildClick indexes this list by adapter position, so it has to match the adapter's
     * order. A refresh replaces it with the list handed to setNewData.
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
     * Returns a new fragment carrying the filters and leaves the receiver itself unchanged.
     */
    fun getInstance(key: String, role: String, customerSourceType: String): ClientFragment2<T> {
        val fragment = ClientFragment2<T>()
        fragment.key = key
        fragment.role = role
        fragment.customerSourceType = customerSourceType
        return fragment
    }

    override fun initView() {
        super.initView()
    }

    /**
     * Empty filters are left out of the query. The page comes from currentPage, which onSuccess
     * increments after each non-empty page and onActivityResult resets to 1.
     */
    override fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        map["uid"] = Constants.USER_ID
        map["state"] = "1"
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
        return Client2Adapter(R.layout.client_item02, activity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            // Both click targets launch with request code 1001, so onActivityResult can reload the
            // list when the opened screen finishes with RESULT_OK.
            R.id.item_click -> {
                val intent = Intent(context, ProgressDetialActivity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("headImg", dataList[position].reportAccount.headImg)
                intent.putExtra("user_name", dataList[position].reportAccount.username)
                intent.putExtra("user_phone", dataList[position].reportAccount.mobile)
                intent.putExtra("stores_name", dataList[position].reportAccount.storeName)
                startActivityForResult(intent, 1001)
            }
            R.id.item_num -> {
                val intent = Intent(context, TrackRecord02Activity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("build_name", dataList[position].realEstateName)
                startActivityForResult(intent, 1001)
            }
        }
    }

    /**
     * Example: a refresh that returns 5 rows replaces the list, allows more loading and moves
     * currentPage from 1 to 2. A later load-more that returns 0 rows appends nothing, calls
     * loadMoreEnd and keeps the page. Responses of any type other than RecordListBean are ignored.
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
                    (mAdapter as Client2Adapter).addData(model.data)
                }
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                // Code "0" with this exact message opens LoginActivity, code "450" is handled by
                // ToolUtil.toLoginAgain, and any other code does nothing.
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
            }
        }
    }

    /**
     * Stops the refresh spinner and any progress dialog so the list does not keep showing a
     * loading state after a failed request.
     */
    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
        cancelProgressDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Setting refreshState to refresh makes onSuccess replace the list, rather than appending
        // the reloaded first page to the old rows.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            refreshLayout.isRefreshing = true
            currentPage = 1
            refreshState = Constants.RefreshState.STATE_REFRESH
            requestData()
        }
    }
}
