/*
 * Project-side home page. It lists the managed estates page by page through BaseRecyclerFragment,
 * and it refreshes the unread badge each time it resumes. Header tabs switch the host to a tab of
 * XMBMainFragment2, and a row's counters open ReportedCumulativeActivity. Both presenter requests
 * answer through onSuccess, which tells the estate list from the unread count by the reply's type.
 * onFailed serves both requests. onItemChildClick takes the estate id from dataList, so dataList
 * has to stay aligned with the adapter positions.
 */
package cn.belrara.rongting.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.NewsListActivity
import cn.belrara.qudao.activity.ReportedCumulativeActivity
import cn.belrara.qudao.activity.XMBSearchActivity
import cn.belrara.qudao.adapter.XMBHomeAdapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.RealEstateBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.xmb_fragment_main1.*

/**
 * 项目首页：管理的楼盘（分页），搜索、消息，各楼盘的待确认/报备/到访/成交记录。
 * A row tap is handled by XMBHomeAdapter itself (HousingDetailsActivity with "id").
 */
class XMBMainFragment1<T> : BaseRecyclerFragment(), BaseView<T>, View.OnClickListener {

    /**
     * 切换到业务页（XMBMainFragment2）的第 index 个状态标签，由 XMBMainActivity 实现
     */
    interface gotoFragment2 {
        fun tofrag2(index: Int)
    }

    // The presenter sends each reply back to this fragment's onSuccess or onFailed.
    var myPresenter: MyPresenter = MyPresenter(this)
    var dataList: ArrayList<RealEstateBean.DataBean> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.xmb_fragment_main1
    }

    override fun initView() {
        super.initView()
        // Pushes the search bar down by the status bar height, so it is not drawn under the status
        // bar.
        ToolUtil.setTopMargin(search_l, ToolUtil.getStatusBarHeight(context))
        search_edt.setOnClickListener(this)
        news_icon.setOnClickListener(this)
        tab_confirm.setOnClickListener(this)
        tab_report.setOnClickListener(this)
        tab_visit.setOnClickListener(this)
        tab_deal.setOnClickListener(this)
    }

    // The unread count is fetched again whenever the page comes back, e.g. from the message list.
    override fun onResume() {
        super.onResume()
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.UnreadMessage(map)
    }

    // Asks for page currentPage. onSuccess advances currentPage only after a non-empty page, so a
    // failed or empty request asks for the same page again next time.
    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ManageRealEstateList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return XMBHomeAdapter(R.layout.xmb_home_item, activity)
    }

    override fun onClick(v: View?) {
        // The tab branches cast the host activity to gotoFragment2, so a host that does not
        // implement it throws ClassCastException.
        when (v) {
            search_edt -> startActivity(Intent(activity, XMBSearchActivity::class.java))
            news_icon -> startActivity(Intent(activity, NewsListActivity::class.java))
            // Indexes are XMBMainFragment2's tabs: 0 待确认, 1 已报备, 3 已到访, 5 已成交.
            tab_confirm -> (activity as gotoFragment2).tofrag2(0)
            tab_report -> (activity as gotoFragment2).tofrag2(1)
            tab_visit -> (activity as gotoFragment2).tofrag2(3)
            tab_deal -> (activity as gotoFragment2).tofrag2(5)
        }
    }

    /**
     * The four counts of a row open that estate's records in the matching state: item_click02
     * 待确认 "0", item_click03 报备 "1", item_click04 到访 "3", item_click05 成交 "5".
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Any other child id leaves through the else branch without navigating.
        val state = when (view!!.id) {
            R.id.item_click02 -> "0"
            R.id.item_click03 -> "1"
            R.id.item_click04 -> "3"
            R.id.item_click05 -> "5"
            else -> return
        }
        val intent = Intent(activity, ReportedCumulativeActivity::class.java)
        intent.putExtra("state", state)
        // position is an adapter position; it indexes dataList because the adapter shares that
        // list.
        intent.putExtra("realEstateId", dataList[position].id)
        startActivityForResult(intent, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ReportedCumulativeActivity answers RESULT_OK when it changed records, so the counts are
        // reloaded from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            // Shows the spinner, then resets to page 1 in refresh mode, so onSuccess replaces the
            // list instead of appending to it.
            refreshLayout.isRefreshing = true
            currentPage = 1
            refreshState = Constants.RefreshState.STATE_REFRESH
            requestData()
        }
    }

    override fun onSuccess(model: T) {
        if (model is RealEstateBean) {
            if (model.code == "200") {
                refreshLayout.isRefreshing = false
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    // A new list is handed to the adapter as its data. Later addData calls append
                    // to this same list, which keeps dataList aligned with the rows.
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as XMBHomeAdapter).addData(model.data)
                }
                // An empty page ends loading more. For example, if page 3 returns rows,
                // currentPage becomes 4; if page 4 is then empty, the footer shows the end and
                // currentPage stays 4.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                // This only opens the login screen. Unlike the "450" branch, it leaves the saved
                // session in place.
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
            }
        } else if (model is BaseBean) {
            // UnreadMessage: the number of unread messages on the message icon.
            if (model.code == "200") {
                // Hides the badge both when the count is missing and when it is "0".
                if (TextUtils.isEmpty(model.count) || model.count == "0") {
                    news_num.visibility = View.GONE
                } else {
                    news_num.text = model.count
                    news_num.visibility = View.VISIBLE
                }
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
            }
        }
    }

    override fun onFailed(msg: String?) {
        // This runs after a failure of either request, so a failed unread-count call also stops
        // the pull-to-refresh spinner and shows the message.
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
