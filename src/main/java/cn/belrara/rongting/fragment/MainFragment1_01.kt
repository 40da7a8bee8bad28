/*
 * Builds a home screen that shows the signed-in user's profile, report statistics and a paged list
 * of channel managers. All three are fetched through one presenter, and their results come back to
 * onSuccess, which tells them apart by bean type. initData asks for the profile, the statistics
 * and the page in currentPage, while requestData fetches only that list page. refreshState decides
 * whether a list response replaces or extends the adapter data. Pull-to-refresh, most resumes and
 * a successful add-manager result each reset to page 1 and rerun initData, and loadedBeforeResume
 * stops onResume from repeating a load that started just before it.
 */
package cn.belrara.rongting.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.AddChannelManagerActivity
import cn.belrara.qudao.activity.AssociatedActivity
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.SearchActivity
import cn.belrara.qudao.adapter.HomeSearchAdapter
import cn.belrara.qudao.base.BaseFragment
import cn.belrara.qudao.myretrofit.bean.ChannelListBean
import cn.belrara.qudao.myretrofit.bean.HomeReportBean
import cn.belrara.qudao.myretrofit.bean.QDMyInfoBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil
import cn.belrara.qudao.widget.ImageViewPlus

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The fragment is its own BaseView, so MyPresenter hands results to onSuccess or onFailed. It also
 * listens to the NestedScrollView to toggle the second title bar. onSuccess checks the runtime
 * type of the T model it receives.
 */
@SuppressLint("NewApi")
class MainFragment1_01<T> : BaseFragment(),View.OnClickListener, BaseView<T>, View.OnScrollChangeListener {
    var mAdapter: HomeSearchAdapter? = null
    /**
     * Holds the rows from the latest refresh; each refresh response replaces it with a new list
     * instead of clearing it.
     */
    var dataList = ArrayList<ChannelListBean.DataBean>()
    /**
     * Page number sent with the next list request. It is set to 1 before a refresh and goes up by
     * one after each non-empty page, so once page 1 returns rows, load-more asks for page 2.
     */
    var currentPage = 1
    /**
     * STATE_REFRESH makes the next list response replace the adapter data; STATE_LOADMORE makes it
     * append.
     */
    var refreshState = Constants.RefreshState.STATE_REFRESH
    /**
     * Set by initData when it runs while the fragment is not resumed, so the next onResume skips
     * its own reload once and then clears the flag.
     */
    private var loadedBeforeResume = false
    /**
     * The presenter gets this fragment as its view, which is how responses reach onSuccess and
     * onFailed.
     */
    private val myPresenter = MyPresenter(this)
    override fun showLoading() {}
    override fun hideLoading() {}

    override fun initView() {
        super.initView()
        // Moves the search bar below the status bar plus another 7dp, and the second title just
        // below the status bar.
        ToolUtil.setTopMargin(view!!.findViewById<LinearLayout>(R.id.search_l), ToolUtil.getStatusBarHeight(context) + ToolUtil.dip2px(context, 7f))
        ToolUtil.setTopMargin(view!!.findViewById<TextView>(R.id.title_02), ToolUtil.getStatusBarHeight(context))
        mAdapter = HomeSearchAdapter(R.layout.home_search_item, activity, "渠道经理")
        // The RecyclerView cannot scroll vertically, so the surrounding NestedScrollView scrolls
        // the whole page, and that scrolling is what onScrollChange watches.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Load-more keeps currentPage as the last response advanced it and switches to append
        // mode.
        mAdapter!!.setOnLoadMoreListener({ //列表加载更多
            refreshState = Constants.RefreshState.STATE_LOADMORE
            requestData()
        },
                view!!.findViewById(R.id.recyclerView)
        )
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Pull-down refresh reloads the profile, the statistics and page 1 of the list.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
                    (this).setRefreshing(true)
                    currentPage = 1               //刷新时修改 currentPage  为 1
                    refreshState = Constants.RefreshState.STATE_REFRESH
                    initData()
                }
            }
        })
        view!!.findViewById<NestedScrollView>(R.id.scrollable).setOnScrollChangeListener(this)
        view!!.findViewById<TextView>(R.id.add_icon).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.add_icon01).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.search_edt).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.associated).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // A load from onViewCreated or onActivityResult has just asked for page 1.
        if (loadedBeforeResume) { loadedBeforeResume = false; return }
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
            (this).setRefreshing(true)
            // The list, profile and statistics reload on any other resume, starting
            // again from page 1.
            currentPage = 1               //刷新时修改 currentPage  为 1
            refreshState = Constants.RefreshState.STATE_REFRESH
            initData()
        }
    }

    override fun initData() {
        super.initData()
        // isResumed is false during onActivityResult, for example, and that load already asks for
        // page 1, so the resume that follows must not send the same requests again.
        loadedBeforeResume = !isResumed
        val prama = HashMap<String, Any>()
        prama["uid"] = Constants.USER_ID
        prama["loginTimestamp"] = Constants.LoginTimestamp
        // This loader is hidden by whichever onSuccess or onFailed arrives first among the three
        // requests.
        view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        // The three requests are independent, and their responses can arrive in any order.
        myPresenter.channelmanagerMyInfo(prama)
        myPresenter.HomeReportStatistics(prama)
        requestData()
    }

    private fun requestData() {
        val prama = HashMap<String, Any>()
        prama["uid"] = Constants.USER_ID
        // state and type are fixed filter values; only page changes between list requests.
        prama["state"] = "1"
        prama["type"] = "1"
        prama["page"] = this.currentPage
        prama["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ChannelList(prama)
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_main1_01
    }

    override fun onClick(view: View?) {
        // Matches the clicked view against fresh lookups of each id. Both add icons open the same
        // add screen.
        if (view == this.view!!.findViewById<TextView>(R.id.add_icon01) || view == this.view!!.findViewById<TextView>(R.id.add_icon)) {
            val intent = Intent(activity, AddChannelManagerActivity::class.java)
            intent.putExtra("title", "添加渠道经理")
            intent.putExtra("type", "1")
            // onActivityResult uses request code 1001 to reload once a manager has been added.
            startActivityForResult(intent, 1001)
        } else if (view == this.view!!.findViewById<TextView>(R.id.search_edt)) {
            startActivity(Intent(activity, SearchActivity::class.java))
        } else if (view == this.view!!.findViewById<LinearLayout>(R.id.associated)) {
            startActivity(Intent(activity, AssociatedActivity::class.java))
        }
    }

    override fun onSuccess(model: T) {
        // Hides the loader for every response, including those with a non-200 code.
        view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is QDMyInfoBean) {
            if (model.code.equals("200")) {
                // Shows the placeholder image if the head image fails to load.
                Glide.with(activity!!).load(model.data.headImg).apply(RequestOptions().error(R.mipmap.placeholder)).into(view!!.findViewById<ImageViewPlus>(R.id.user_img))
                // The username arrives URL-encoded and is decoded before display.
                view!!.findViewById<TextView>(R.id.user_name).text = Uri.decode(model.data.username)
                // The mobile number is kept in shared Constants, where other code can read it.
                Constants.UserPhone = model.data.mobile
                view!!.findViewById<TextView>(R.id.invitation_code).text = model.data.independentBrokerInviteCode
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
            }
        } else if (model is HomeReportBean) {
            if (model.code.equals("200")) {
                view!!.findViewById<TextView>(R.id.no_confirmed).text = model.data.waitConfirmCount
                view!!.findViewById<TextView>(R.id.reported).text = model.data.reportCount
                view!!.findViewById<TextView>(R.id.take_it_out).text = model.data.takeLookCount
                view!!.findViewById<TextView>(R.id.has_visited).text = model.data.visitCount
                view!!.findViewById<TextView>(R.id.have_subscribed).text = model.data.subscribeCount
                view!!.findViewById<TextView>(R.id.traded).text = model.data.reachDealCount
                view!!.findViewById<TextView>(R.id.qutstand_commission).text = model.data.waitCommissionCount
                view!!.findViewById<TextView>(R.id.had_servants).text = model.data.commissionCount
                view!!.findViewById<TextView>(R.id.number).text = model.data.brokerCount
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
            }
        } else if (model is ChannelListBean) {
            if (model.code.equals("200")) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
                    (this).setRefreshing(false)
                }
                // A refresh swaps in a new list, and load-more appends to what the adapter already
                // has.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)//刷新
                } else {
                    (mAdapter as HomeSearchAdapter).addData(model.data)
                }
                // A non-empty page moves to the next page, and an empty one ends load-more. For
                // example, if page 1 returns 10 rows, currentPage becomes 2; if page 2 then
                // returns 0 rows, loadMoreEnd is called and currentPage stays at 2.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
                // Shows the total manager count reported by the server, not the number of rows
                // loaded so far.
                view!!.findViewById<TextView>(R.id.manager_num).text = "${model.count}人"
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
            }
        }
    }

    /**
     * Clears both the loader and the refresh spinner so a failed request does not leave either
     * showing, then shows the message in a toast.
     */
    override fun onFailed(msg: String?) {
        view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
            (this).setRefreshing(false)
        }
        ToastUtils.showLong(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request 1001 triggers a reload. Cancelled results and other request
        // codes change nothing here.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                1001 -> {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
                        (this).setRefreshing(true)
                        currentPage = 1               //刷新时修改 currentPage  为 1
                        refreshState = Constants.RefreshState.STATE_REFRESH
                        initData()
                    }
                }
            }
        }
    }

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The second title bar appears once the page has scrolled at least 220dp, converted to
        // pixels by dip2px, and hides again above that point.
        if (scrollY >= ToolUtil.dip2px(context, 220f))
            view!!.findViewById<LinearLayout>(R.id.title_l02).visibility = View.VISIBLE
        else
            view!!.findViewById<LinearLayout>(R.id.title_l02).visibility = View.GONE

    }

}
