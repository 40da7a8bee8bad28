/*
 * Pages through system messages in a list. The base class calls requestData, which sends
 * currentPage to the presenter. An IntegralRecordBean reply either replaces the rows on refresh or
 * appends them on load-more. currentPage advances only when a page brought rows, and failures stop
 * the spinner and show a toast.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.NewsListAdapter
import cn.belrara.qudao.base.BaseRecyclerActivity
import cn.belrara.qudao.myretrofit.bean.IntegralRecordBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 消息列表
 */
class NewsListActivity<T> : BaseRecyclerActivity(), BaseView<T> {
    private val myPresenter = MyPresenter(this)
    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return NewsListAdapter(R.layout.item_message, this)

    }

    /**
     * currentPage is sent as is; onSuccess moves it forward after a non-empty page.
     */
    override fun requestData() {
        var map = HashMap<String, Any>()
        map.put("uid", Constants.USER_ID)
        map.put("page", currentPage)
        map.put("loginTimestamp", Constants.LoginTimestamp)
        myPresenter.SystemMessageList(map)
    }

    override fun getContent(): String {
        return "消息"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_news_list
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    /**
     * Holds the rows of the last refresh; later pages go straight into the adapter.
     */
    private var dataList = ArrayList<IntegralRecordBean.DataBean>()
    override fun onSuccess(model: T) {
        if (model is IntegralRecordBean) {
            if (model.code == "200") {
                refreshLayout.isRefreshing = false
                // A refresh swaps in a fresh list through setNewData; otherwise addData appends to
                // what is shown.
                if (refreshState === Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter.setNewData(dataList)
                } else {
                    (mAdapter as NewsListAdapter).addData(model.data)
                }
                //            没更多了
                if (model.data.size > 0) {
                    // E.g. page 1 returns 10 rows: loading completes and currentPage becomes 2; an
                    // empty page calls loadMoreEnd and the page number stays.
                    mAdapter.loadMoreComplete()
                    ++currentPage
                } else {
                    mAdapter.loadMoreEnd()
                }
           } else if (model.code == "0" && model.message == "请登录用户") {
                // A lost login opens LoginActivity; code 450 goes to ToolUtil.toLoginAgain.
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(this)
                return
            }
        }
    }

    override fun onFailed(msg: String?) {
        // Failure dismisses any progress dialog and stops the refresh spinner so the list can be
        // pulled again.
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }


}
