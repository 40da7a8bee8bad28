/*
 * Paged list of news items for one building, built on the shared list base. requestData sends the
 * user id, the "realEstateId" extra, the current page and the login timestamp through MyPresenter,
 * and onSuccess handles the reply. On a refresh the adapter's data is replaced with a new list; on
 * a load-more the rows are appended. A non-empty page advances currentPage, and an empty page ends
 * loading more. Code "0" with the login message opens the login page, and code "450" is handed to
 * ToolUtil.toLoginAgain.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.Dynamic02Adapter
import cn.belrara.qudao.base.BaseRecyclerActivity
import cn.belrara.qudao.myretrofit.bean.RealEstateNewsBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 楼盘动态
 */
class BuildingDynamicActivity<T> : BaseRecyclerActivity(), BaseView<T> {
    private val myPresenter = MyPresenter(this)

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun getContent(): String {
        return "楼盘动态"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_building_dynamic
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return Dynamic02Adapter(R.layout.dynamic_item02, this)
    }

    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        // A missing id is sent as an empty string rather than null.
        map["realEstateId"] = intent.getStringExtra("realEstateId") ?: ""
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.RealEstateNews(map)
    }

    // Dynamic02Adapter opens a row's page by itself.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    /**
     * Rebuilt on each refresh and handed to the adapter through setNewData. Load-more pages are
     * added through the adapter's addData.
     */
    private var dataList = ArrayList<RealEstateNewsBean.DataBean>()
    override fun onSuccess(model: T) {
        if (model is RealEstateNewsBean) {
            if (model.code == "200") {
                refreshLayout.isRefreshing = false
                // The base class listeners set refreshState. It is STATE_REFRESH for the first
                // load and for pull-down, and load-more when the list end is reached.
                if (refreshState === Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter.setNewData(dataList)
                } else {
                    (mAdapter as Dynamic02Adapter).addData(model.data)
                }
                // Example: page 2 returning 10 rows moves currentPage to 3. A page with 0 rows
                // shows the end-of-list state and leaves currentPage unchanged.
                if (model.data.size > 0) {
                    mAdapter.loadMoreComplete()
                    ++currentPage
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(this)
            }
        }
    }

    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        // Stops the pull-down spinner before showing the error text.
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }
}
