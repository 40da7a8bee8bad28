/*
 * Shows a paged list of entries for one channel, requested with fixed position and role values and
 * rendered by a HomeAdapter. The base fragment calls requestData, MyPresenter's ChannelBrokerList
 * answers through onSuccess or onFailed, and onSuccess replaces or appends rows by refresh state.
 * The list reloads through initData each time the fragment is shown again. channelId must be set
 * through getInstance before requests start.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.net.Uri
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.adapter.HomeAdapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.ChannelListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ChanneCommissionerFragment1<T> : BaseRecyclerFragment(), BaseView<T> {

    var channelId = ""
    var dataList = arrayListOf<ChannelListBean.DataBean>()
    var myPresenter = MyPresenter(this)
    /**
     * Returns a new fragment holding channelId; the instance it is called on keeps its own value.
     */
    fun getInstance(channelId: String): ChanneCommissionerFragment1<T> {
        var fragment = ChanneCommissionerFragment1<T>()
        fragment.channelId = channelId
        return fragment
    }
    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment becomes visible and is still attached to a fragment
        // manager; hiding it triggers nothing.
        if (fragmentManager != null && !hidden) {
            initData()
        }
    }

    override fun requestData() {
        // positionId and role are fixed at "8" and "1" for every request; only channelId, page and
        // the login values vary.
        mapOf("uid" to Constants.USER_ID, "positionId" to "8","channelId" to channelId , "role" to "1", "page" to currentPage, "loginTimestamp" to Constants.LoginTimestamp).apply {
            myPresenter.ChannelBrokerList(this)
        }
    }
    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        // The adapter is passed the same "1" as the role sent in requestData.
        return HomeAdapter(R.layout.home_item, activity,"1")
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.item_phone->{
                // Opens the dialer with the mobile number of the entry at the tapped position in
                // dataList, without placing the call.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +dataList.get(position).mobile)))
            }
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
                        (mAdapter as HomeAdapter).addData(model.data)
                    }
                }
                // A non-empty page completes load-more and bumps currentPage, e.g. from 1 to 2. An
                // empty page calls loadMoreEnd so no further pages are requested.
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
        // Clears the progress dialog and the refresh spinner before showing the failure text as a
        // long toast.
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }
}
