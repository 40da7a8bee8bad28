/*
 * Shows a paged list of channel entries for one role in an AssociatedAdapter. The base fragment
 * calls requestData, MyPresenter sends the query, and the answer comes back through onSuccess or
 * onFailed. onSuccess replaces or appends the list depending on the base refresh state. The role
 * must be set through getInstance before the first request.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.net.Uri
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.adapter.AssociatedAdapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.ChannelListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class AssociatedFragment<T> : BaseRecyclerFragment(), BaseView<T> {

    var role = ""
    var myPresenter = MyPresenter(this)
    var dataList = arrayListOf<ChannelListBean.DataBean>()
    /**
     * Builds a new fragment and copies the role into it; the instance this is called on stays
     * unchanged.
     */
    fun getInstance(role: String): AssociatedFragment<T> {
        var fragment = AssociatedFragment<T>()
        fragment.role = role
        return fragment
    }

    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }
    override fun requestData() {
        // The page sent is whatever currentPage holds at call time, so each advance made in
        // onSuccess is picked up here.
        mapOf("uid" to Constants.USER_ID, "role" to role, "page" to currentPage, "loginTimestamp" to Constants.LoginTimestamp).apply {
            myPresenter.AffiliatedBrokerList(this)
        }
    }
    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return AssociatedAdapter(R.layout.home_item, activity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            // Dials the mobile number of the entry at the tapped position in dataList; ACTION_DIAL
            // opens the dialer without placing the call.
            R.id.item_mobile -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataList.get(position).mobile)))
        }
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun onSuccess(model: T) {
        if (model is ChannelListBean) {
            if (model.code.equals("200")) {
                refreshLayout.isRefreshing = false
                when (refreshState) {
                    Constants.RefreshState.STATE_REFRESH -> {
                        dataList = arrayListOf()
                        dataList.addAll(model.data)
                        mAdapter!!.setNewData(dataList)
                    }
                    else -> {
                        (mAdapter as AssociatedAdapter).addData(model.data)
                    }
                }
                // A non-empty page moves currentPage forward, e.g. from 1 to 2, for the next load.
                // An empty page ends loading more and leaves the page number as it is.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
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

    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }
}
