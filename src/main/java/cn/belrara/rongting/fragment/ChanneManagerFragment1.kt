/*
 * Lists channels for a given id in a paged, pull-to-refresh recycler and opens the commissioner
 * screen for a tapped channel. requestData sends the id, fixed state and type flags, the current
 * page and the login timestamp to the presenter; results come back through onSuccess, which
 * replaces the list on refresh or appends on load-more, and errors through onFailed.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.ChannelCommissionerActivity
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.adapter.ChanneManager01Adapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.ChannelListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ChanneManagerFragment1<T> : BaseRecyclerFragment(), BaseView<T> {

    var dataList = ArrayList<ChannelListBean.DataBean>()
    var myPresenter = MyPresenter(this)

    var channelId : String =""


    /**
     * Returns a new fragment holding channelId; that value becomes the uid of the query and of the
     * next screen.
     */
    fun getInstance(channelId:String) : ChanneManagerFragment1<T> {
        var fragment = ChanneManagerFragment1<T>()
        fragment.channelId = channelId
        return fragment
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Calls requestData directly when shown again, so the request uses whatever currentPage
        // and refreshState already hold.
        if (fragmentManager != null) {
            if (!hidden) {
                requestData()
            }
        }

    }

    override fun requestData() {
        var map: MutableMap<String, Any> = HashMap()
        // uid is filled from channelId rather than from Constants.USER_ID.
        map["uid"] =channelId
        map["state"] = "1"
        map["type"] = "2"
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ChannelList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> =
        ChanneManager01Adapter(R.layout.home_search_item, activity)

    override fun setLayoutId(): Int = R.layout.layout_base_recycler

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        when (view!!.id) {
            R.id.item_click ->{
                var intent = Intent(activity, ChannelCommissionerActivity::class.java)
                // Sends the tapped row's channel id as id and this fragment's channelId as uid to
                // the commissioner screen.
                intent.putExtra("id", dataList[position].id)//渠道id
                intent.putExtra("uid", channelId)//登录id
                startActivity(intent)            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }


    override fun onSuccess(model: T) {
        when (model) {
            is ChannelListBean -> {
                var bean = model
                // Code 200 fills the list; 0 opens login only when the message equals that exact
                // string; 450 defers to ToolUtil for a new login; any other code is ignored.
                when (bean.code) {
                    "200" -> {
                        refreshLayout.isRefreshing = false
                        if (refreshState === Constants.RefreshState.STATE_REFRESH) {
                            dataList = ArrayList()
                            dataList.addAll(bean.data)
                            mAdapter!!.setNewData(dataList)
                        } else {
                            (mAdapter as ChanneManager01Adapter).addData(bean.data)
                        }
                        // For example, after a refresh with currentPage 1 and ten rows,
                        // currentPage becomes 2, so the next load-more requests page 2.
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
     * Resets the dialog and spinner so a failed call does not leave the list refreshing.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }


}
