/*
 * Shows a paged list from MyPresenter.AffiliatedBrokerList with role "1" in a HomeAdapter, and
 * reloads it from the first page when the fragment is shown again. requestData sends the shared
 * currentPage. onSuccess replaces the list on STATE_REFRESH or appends otherwise, then advances
 * currentPage while pages keep returning rows.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.adapter.HomeAdapter
import cn.belrara.qudao.base.BaseRecycler01Fragment
import cn.belrara.qudao.myretrofit.bean.ChannelListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.chad.library.adapter.base.BaseQuickAdapter

class HomeFragment1<T> : BaseRecycler01Fragment(), BaseView<T> {


    var dataList = ArrayList<ChannelListBean.DataBean>()
    var myPresenter = MyPresenter(this)

    override fun setLayoutId(): Int {
        return R.layout.home_fragment
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return HomeAdapter(R.layout.home_item, activity, "1")
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun requestData() {
        val map = HashMap<String, Any>()
        map.put("uid", Constants.USER_ID)
        // role is fixed at "1", matching the "1" passed to HomeAdapter.
        map.put("role", "1")
        map.put("page", currentPage)
        map.put("loginTimestamp", Constants.LoginTimestamp)
        myPresenter.AffiliatedBrokerList(map)
    }

    override fun onSuccess(model: T) {
        if (model is ChannelListBean) {
            if (model.code.equals("200")) {
                // On STATE_REFRESH, dataList is rebuilt and handed to the adapter. Otherwise
                // mAdapter must be a HomeAdapter, or the cast throws a ClassCastException before
                // addData runs.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as HomeAdapter).addData(model.data)
                }

                // An empty page calls loadMoreEnd and keeps currentPage; a non-empty page marks
                // loading complete and moves to the next page.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            } else if (model.code.equals("0")) {
                if (model.message.equals("请登录用户")) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
            }
        }
    }

    override fun onFailed(msg: String?) {

    }


    /**
     * Reloads the list from page 1 each time the fragment is shown again, but only while it has a
     * fragmentManager.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (fragmentManager != null) {
            if (!hidden) {
                currentPage = 1
                // STATE_REFRESH makes onSuccess replace the list with the reloaded first page
                // instead of appending it to the old rows.
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }
        }
    }

}
