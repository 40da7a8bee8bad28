/*
 * Shows a paged list of brokers for one channel. requestData sends the user id, a fixed position
 * and role, the channelId and the current page to MyPresenter.ChannelBrokerList. onSuccess merges
 * a ChannelListBean reply into the HomeAdapter list. currentPage and refreshState hold the paging
 * state, so a refresh replaces the list and a load-more appends to it. Tapping an item's phone
 * view opens the dialer for that row.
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

class ChanneManagerFragment2<T> : BaseRecyclerFragment(), View.OnClickListener, BaseView<T> {

    var dataList: ArrayList<ChannelListBean.DataBean> = ArrayList()
    var myPresenter = MyPresenter(this)
    /*渠道id*/
    var channelId = "";

    /**
     * Returns a new fragment with channelId set and leaves the instance it is called on unchanged.
     */
    fun getInstance(channelId: String): ChanneManagerFragment2<T> {
        return ChanneManagerFragment2<T>().apply {
            this.channelId = channelId
        }
    }

    override fun initView() {
        super.initView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads through initData each time the fragment is shown again while it still has a
        // fragment manager.
        if (null != fragmentManager && !hidden) {
            initData()
        }
    }

    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["positionId"] = "7"
        map["channelId"] = channelId
        map["role"] = "0"
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ChannelBrokerList(map)
    }


    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return HomeAdapter(R.layout.home_item, activity, "0")
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            // ACTION_DIAL only pre-fills the number in the dialer, so no call permission is
            // needed.
            R.id.item_phone -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataList[position].mobile)))
        }
    }

    override fun onClick(view: View?) {}

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    /**
     * Models of any type other than ChannelListBean are ignored. Codes other than 200, 450 and "0"
     * with the login message change nothing.
     */
    override fun onSuccess(model: T) {
        if (model is ChannelListBean) {
            if (model.code.equals("200")) {
                refreshLayout.isRefreshing = false
                // On refresh the old rows are dropped and the reply becomes the new list.
                // Otherwise the page is appended to the adapter.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as HomeAdapter).addData(model.data)
                }
                // A non-empty page advances currentPage: if it is 1 and ten rows arrive, the next
                // request asks for page 2. An empty page ends load-more.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
                return
            }
        }
    }

    /**
     * Clears both the progress dialog and the refresh spinner, then shows msg as a long toast.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }
}
