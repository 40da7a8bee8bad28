/*
 * Lists the institutions linked to one channel in a paged, pull-to-refresh recycler and opens an
 * institution's screen on tap. requestData sends the user id, login timestamp, channelId and
 * current page to the presenter, which answers through onSuccess or onFailed. A refresh replaces
 * dataList and the adapter contents, a load-more appends to the adapter, and the page counter
 * moves only when a page holds rows.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.net.Uri
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.OrganizationActivity
import cn.belrara.qudao.adapter.ChanneManager03Adapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.ChannelInstitutionBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ChanneCommissionerFragment3<T> : BaseRecyclerFragment(), BaseView<T> {

    var dataList = ArrayList<ChannelInstitutionBean.DataBean>()
    var myPresenter = MyPresenter(this)

    var channelId : String =""


    /**
     * Returns a separate new fragment with channelId set; this instance keeps its own channelId
     * unchanged.
     */
    fun getInstance(channelId:String) : ChanneCommissionerFragment3<T> {
        var fragment = ChanneCommissionerFragment3<T>()
        fragment.channelId = channelId
        return fragment
    }


    /**
     * Reloads on every return from hidden to shown while the fragment is attached to a fragment
     * manager.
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
        map["positionId"] = "8"
        map["channelId"] = channelId
        // No role is sent here, unlike the commissioner list; between calls the query differs only
        // by page.
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ChannelInstitutionList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> =
        ChanneManager03Adapter(R.layout.channe_manager_item, activity)

    override fun setLayoutId(): Int = R.layout.layout_base_recycler

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        when (view!!.id) {
            R.id.item_click ->{
                var intent = Intent(context, OrganizationActivity::class.java)
                // Passes the row's id under institutionId and its name, percent-decoded by
                // Uri.decode, as the screen title; a stored name such as A%20B arrives as A B.
                intent.putExtra("institutionId", dataList[position].id)//公司id
                intent.putExtra("title",Uri.decode(dataList[position].institutionName))
                startActivity(intent)            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }


    override fun onSuccess(model: T) {
        when (model) {
            is ChannelInstitutionBean -> {
                var bean = model
                when (bean.code) {
                    "200" -> {
                        refreshLayout.isRefreshing = false
                        if (refreshState === Constants.RefreshState.STATE_REFRESH) {
                            dataList = ArrayList()
                            dataList.addAll(bean.data)
                            mAdapter!!.setNewData(dataList)
                        } else {
                            (mAdapter as ChanneManager03Adapter).addData(bean.data)
                        }
                        // An empty page calls loadMoreEnd and keeps currentPage, so any later
                        // load-more would request the same page again.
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
     * Clears the progress dialog and spinner, then toasts the message; the list and page counter
     * stay as they were.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }


}
