/*
 * Searches real estate entries by keyword and shows them in the paged, pull-to-refresh list that
 * BaseRecycler01Activity provides. Pressing Enter in the search field resets to page 1 in refresh
 * mode and calls requestData, which sends the uid, keyword, page and login timestamp through the
 * presenter. onSuccess replaces the list when refreshing and otherwise appends to it. It moves
 * currentPage forward only when a page returned items.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.XMBHomeAdapter
import cn.belrara.qudao.base.BaseRecycler01Activity
import cn.belrara.qudao.myretrofit.bean.RealEstateBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_xmbsearch.*

class XMBSearchActivity<T> : BaseRecycler01Activity(), BaseView<T> {
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_xmbsearch
    }

    override fun initView() {
        super.initView()
        search.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the key-up of Enter is handled, so one press sends one request and not two.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                    //处理事件
                    if (TextUtils.isEmpty(search.text.toString())) {
                        // With an empty field the key is consumed with a warning and no request is
                        // made.
                        ToastUtils.showLong("请输入搜索内容")
                        return true
                    }
                    refreshLayout.isRefreshing = true
                    // Page 1 together with STATE_REFRESH makes onSuccess replace the list instead
                    // of appending to it.
                    currentPage = 1
                    refreshState = Constants.RefreshState.STATE_REFRESH
                    requestData()
                    ToolUtil.hintKeyBoard(this@XMBSearchActivity)
                    return true
                }
                return false
            }
        })
        back_icon.setOnClickListener {
            finish()
        }
        // The adapter shows this layout when the result list is empty.
        mAdapter.emptyView = View.inflate(this, R.layout.item_search_empty, null)
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return XMBHomeAdapter(R.layout.xmb_home_item, this)
    }

    private val myPresenter = MyPresenter(this)
    override fun requestData() {
        //请求接口
        if (!TextUtils.isEmpty(search.text.toString())) {
            // Nothing is sent while the field is blank; page is currentPage, which onSuccess moves
            // forward after each page that has items.
            val map = HashMap<String, Any>()
            map["uid"] = Constants.USER_ID
            map["key"] = search.text.toString()
            map["page"] = currentPage
            map["loginTimestamp"] = Constants.LoginTimestamp
            myPresenter.ManageRealEstateList(map)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.item_click -> {
                // The details screen opens for any position, without item data.
                startActivity(Intent(this, HousingDetailsActivity::class.java))
            }
        }
    }


    // Holds the list given to the adapter on refresh; later pages go in through addData.
    private var dataList = ArrayList<RealEstateBean.DataBean>()//搜索的请求内容

    /**
     * 网络请求的接口返回
     */
    override fun onSuccess(t: T?) {
        when (t) {
            is RealEstateBean -> {
                if (t.code == "200") {
                    refreshLayout.isRefreshing = false
                    // Example: Enter brings 10 items on page 1, which replace the list and set
                    // currentPage to 2; loading more appends 10 and sets it to 3; an empty page
                    // calls loadMoreEnd and leaves it at 3.
                    if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                        dataList = ArrayList()
                        dataList.addAll(t.data)
                        mAdapter!!.setNewData(dataList)
                    } else {
                        (mAdapter as XMBHomeAdapter).addData(t.data)
                    }
                    if (t.data.size > 0) {
                        mAdapter!!.loadMoreComplete()
                        currentPage ++
                    } else {
                        mAdapter!!.loadMoreEnd()
                    }
                } else if (t.code == "0" && t.message == "请登录用户") {
                    //请重新登录
                    startActivity(Intent(this, LoginActivity::class.java))
                } else if (t.code == "450") {
                    // Code "450" goes through ToolUtil's login flow; any other code is ignored.
                    ToolUtil.toLoginAgain(this)
                }
            }
        }
    }

    override fun onFailed(msg: String?) {
        // A failure stops the refresh spinner and closes the base class's progress dialog before
        // showing the message.
        refreshLayout.isRefreshing = false
        cancelProgressDialog()
        ToastUtils.showLong(msg)
    }

}
