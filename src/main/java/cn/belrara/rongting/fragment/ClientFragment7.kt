/*
 * Shows one page-by-page list of report records in a pull-to-refresh recycler, asking the server
 * only for records with state "6". requestData builds the query from the filter fields and the
 * base class's currentPage, and MyPresenter hands the reply back to onSuccess or onFailed.
 * onSuccess either replaces the list on a refresh or appends to it, then moves the page forward.
 * Tapping a row opens a detail or tracking screen, and an OK result from the tracking screen
 * reloads from page 1.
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
import cn.belrara.qudao.adapter.Client7Adapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.RecordListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment7<T> : BaseRecyclerFragment(), BaseView<T> {
    /**
     * Holds the rows that onItemChildClick indexes by adapter position; a refresh replaces it and
     * hands it to the adapter.
     */
    var dataList = ArrayList<RecordListBean.DataBean>()
    var myPresenter: MyPresenter =
        MyPresenter(this)
    var key = ""
    var role = ""
    var customerSourceType = ""
    /**
     * Called on an existing instance, it builds and returns a new fragment carrying the three
     * filter values; it does not change the receiver.
     */
    fun getInstance(
        key: String,
        role: String,
        customerSourceType: String
    ): ClientFragment7<T> {
        val fragment =
            ClientFragment7<T>()
        fragment.key = key
        fragment.role = role
        fragment.customerSourceType = customerSourceType
        return fragment
    }

    override fun initView() {
        super.initView()

    }

    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    /**
     * Only non-empty filters are sent, so an empty key, role or customerSourceType leaves that
     * field out of the request entirely.
     */
    override fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        map["uid"] = Constants.USER_ID
        map["state"] = "6"
        if (!TextUtils.isEmpty(key)) {
            map["key"] = key
        }
        if (!TextUtils.isEmpty(role)) {
            map["role"] = role
        }
        if (!TextUtils.isEmpty(customerSourceType)) {
            map["customerSourceType"] = customerSourceType
        }
        // currentPage comes from the base class, is advanced in onSuccess after each non-empty
        // page and is reset to 1 in onActivityResult.
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ManageRealEstateReportRecord(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return Client7Adapter(R.layout.client_item07, activity)
    }

    /**
     * Both branches read dataList[position], so the list must line up with what the adapter is
     * showing.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.item_click -> {
                val intent = Intent(context, ProgressDetialActivity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("headImg", dataList[position].reportAccount.headImg)
                intent.putExtra("user_name", dataList[position].reportAccount.username)
                intent.putExtra("user_phone", dataList[position].reportAccount.mobile)
                intent.putExtra("stores_name", dataList[position].reportAccount.storeName)
                // No branch of onActivityResult handles request code 1001, so returning from the
                // detail screen does not reload the list.
                startActivityForResult(intent,1001)
            }
            R.id.item_num -> {
                val intent01 = Intent(context, TrackRecord02Activity::class.java)
                intent01.putExtra("reportRecordId",dataList[position].id)
                intent01.putExtra("build_name", dataList[position].realEstateName)
                startActivityForResult(intent01,1002)
            }
        }
    }

    /**
     * Models that are not RecordListBean, and codes other than "200", "0" or "450", fall through
     * with no effect.
     */
    override fun onSuccess(model: T) {
        if (model is RecordListBean) {
            if (model.code.equals("200")) {
                refreshLayout.isRefreshing = false
                // A refresh starts a new list for the adapter; any other state appends the page to
                // what is already shown.
                if (refreshState === Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as Client7Adapter).addData(model.data)
                }
                // An empty page ends load-more. Otherwise the page number moves on; for example,
                // page 1 returning 10 rows sets currentPage to 2.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                // Code "0" opens the login screen only when the message matches this exact text.
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
                return
            }
        }
    }

    /**
     * Stops the refresh spinner and closes any progress dialog so the screen is not left waiting
     * after a failed request.
     */
    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
        cancelProgressDialog()
    }

    override fun showLoading() {}
    override fun hideLoading() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the tracking screen (request 1002) reloads. It resets to page 1
        // in refresh state, so onSuccess replaces the list instead of appending.
        if (resultCode ==Activity.RESULT_OK && requestCode==1002){
            refreshLayout.isRefreshing = true
            currentPage = 1
            refreshState = Constants.RefreshState.STATE_REFRESH
            requestData()
        }
    }
}
