/*
 * Shows a paged ranking list filtered by type, role and an optional date range, rendered by a
 * BrokerAdapter. The base fragment calls requestData, MyPresenter's Ranking call answers through
 * onSuccess or onFailed, and onSuccess replaces or appends rows depending on the base refresh
 * state. All three filters must be set through getInstance before the first request. Item child
 * taps have no handling.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.adapter.BrokerAdapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.RankingBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class BrokerFragment<T> : BaseRecyclerFragment(), BaseView<T> {

    private var role = ""
    private var type = ""
    private var dateRange = ""
    var myPresenter = MyPresenter(this)
    var dataList = arrayListOf<RankingBean.DataBean>()
    /**
     * Returns a fresh fragment carrying the three filter values; the receiving instance is not
     * changed.
     */
    fun getInstance( type: String,role: String,dateRange:String): BrokerFragment<T> {
        var fragment = BrokerFragment<T>()
        fragment.role = role
        fragment.type = type
        fragment.dateRange = dateRange
        return fragment
    }
    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }
    override fun requestData() {
        // A mutable map is used so that dateRange can be added only when it is non-empty. An empty
        // range is left out of the request entirely rather than sent as a blank value.
        mutableMapOf<String, Any>("uid" to Constants.USER_ID, "role" to role, "type" to type).apply {
            if(!TextUtils.isEmpty(dateRange)){
                this.put("dateRange", dateRange)
            }
            this.put("page", currentPage)
            this.put("loginTimestamp", Constants.LoginTimestamp)
            myPresenter.Ranking(this)
        }
    }
    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        // The adapter gets the same type and role that were sent to the server, so rows are drawn
        // for the filter that produced them.
        return BrokerAdapter(R.layout.broker_item, activity,type,role)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // No child view id is matched here, so taps on item children do nothing.
        when (view!!.id) {

        }
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }
    override fun onSuccess(model: T) {
        if (model is RankingBean) {
            if (model.code.equals("200")) {
                refreshLayout.isRefreshing = false
                when (refreshState) {
                    Constants.RefreshState.STATE_REFRESH -> {
                        dataList = arrayListOf()
                        dataList.addAll(model.data)
                        mAdapter!!.setNewData(dataList)
                    }
                    else -> {
                        (mAdapter as BrokerAdapter).addData(model.data)
                    }
                }
                // Each non-empty page advances currentPage, e.g. from 3 to 4, before load-more is
                // marked complete. An empty page calls loadMoreEnd and leaves currentPage as it
                // is.
                if (model.data.size > 0) {
                    currentPage++
                    mAdapter!!.loadMoreComplete()
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
            } else if (model.code.equals("0")) {
                if (model.message.equals("请登录用户")) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        }
    }

    /**
     * On failure, stops the refresh spinner, closes any progress dialog and shows the error text
     * as a long toast.
     */
    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        cancelProgressDialog()
       ToastUtils.showLong(msg)
    }
}
