/*
 * Lists channel entries for one channel in a paged, pull-to-refresh recycler and lets the user
 * dial a row's phone number. requestData sends the filter and the current page to the presenter,
 * which answers through onSuccess or onFailed. onSuccess replaces the list on refresh, appends on
 * load-more and advances the page only when rows arrive.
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

class ChanneCommissionerFragment2<T> : BaseRecyclerFragment(), BaseView<T> {

    var dataList = ArrayList<ChannelListBean.DataBean>()
    var myPresenter = MyPresenter(this)

    var channelId : String =""


    /**
     * Returns a new fragment, not this one; only the returned instance carries channelId, which
     * every request sends.
     */
    fun getInstance(channelId:String) : ChanneCommissionerFragment2<T> {
        var fragment = ChanneCommissionerFragment2<T>()
        fragment.channelId = channelId
        return fragment
    }

    override fun initView() {
        super.initView()
    }

    /**
     * Reloads whenever the fragment is shown again after being hidden, as long as it is still
     * attached to a fragment manager.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (fragmentManager != null) {
            if (!hidden) {
                initData()
            }
        }
    }

    override fun requestData() {
        var map: MutableMap<String, Any> = HashMap()
        map["uid"] =Constants.USER_ID
        // positionId and role are the same on every request; only page differs, so a load-more
        // repeats the filter with the next page number.
        map["positionId"] = "8"
        map["channelId"] = channelId
        map["role"] = "2"
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ChannelBrokerList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> =
        HomeAdapter(R.layout.home_item, activity,"2")

    override fun setLayoutId(): Int = R.layout.layout_base_recycler

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        when (view!!.id) {
            R.id.item_phone ->{
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+dataList[position].mobile)))
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }


    override fun onSuccess(model: T) {
        // Any model other than ChannelListBean, and any code besides 200, 0 or 450, is dropped
        // without stopping the refresh spinner.
        when (model) {
            is ChannelListBean -> {
                var bean = model
                when (bean.code) {
                    "200" -> {
                        refreshLayout.isRefreshing = false
                        if (refreshState === Constants.RefreshState.STATE_REFRESH) {
                            dataList = ArrayList()
                            dataList.addAll(bean.data)
                            mAdapter!!.setNewData(dataList)
                        } else {
                            (mAdapter as HomeAdapter).addData(bean.data)
                        }
                        // If currentPage is 3 and rows arrive, the next request asks for page 4;
                        // an empty page ends load-more and leaves it at 3.
                        if (bean.data.isNotEmpty()) {
                            mAdapter!!.loadMoreComplete()
                            currentPage++
                        } else {
                            //没有更多数据
                            mAdapter!!.loadMoreEnd()
                        }
                    }
                    "0" -> {
                        if(bean.message=="请登录用户") startActivity(Intent(activity, LoginActivity::class.java))
                    }
                    "450" -> {
                        ToolUtil.toLoginAgain(activity)
                    }
                }
            }
        }
    }

    /**
     * Stops both the progress dialog and the refresh spinner before showing the error text.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }


}
