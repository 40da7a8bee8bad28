/*
 * Shows a home screen for the user in Constants.USER_ID: profile details, report counts and a
 * paged list of entries from ChannelList, all loaded through MyPresenter. initView wires the
 * adapter, pull-to-refresh, load-more, click and scroll listeners. initData sends the profile and
 * statistics requests and then calls requestData for one page of the list. Every response comes
 * back through onSuccess, which branches on the bean type. currentPage and refreshState are shared
 * between the request side and onSuccess. Each refresh path must reset both before requesting,
 * because they decide which page is asked for and whether the result replaces or extends the list.
 */
package cn.belrara.rongting.fragment

import android.annotation.SuppressLint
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

@SuppressLint("NewApi")
class MainFragment1_02<T> : BaseFragment(), View.OnClickListener, BaseView<T>,
        View.OnScrollChangeListener {
    /**
     * The presenter is given this fragment as its view, so results arrive in onSuccess and errors
     * in onFailed.
     */
    private val myPresenter = MyPresenter(this)
    var mAdapter: HomeSearchAdapter? = null
    var dataList: ArrayList<ChannelListBean.DataBean> = ArrayList()
    /**
     * Next page to request. It goes back to 1 on refresh and is advanced only after a non-empty
     * page succeeds, so a failed or empty load asks for the same page again.
     */
    var currentPage = 1
    /**
     * True when initData ran while the fragment was not yet resumed. The next onResume consumes it
     * and skips its own reload, so the same three requests are not sent twice.
     */
    private var loadedBeforeResume = false
    /**
     * Read by onSuccess to choose between replacing the list (refresh) and appending to it (load
     * more).
     */
    var refreshState = Constants.RefreshState.STATE_REFRESH
    override fun setLayoutId(): Int {
        return R.layout.fragment_main1_02
    }

    override fun initView() {
        super.initView()
        // Pushes the search bar below the status bar plus 7dp, and the title below the status bar
        // alone.
        ToolUtil.setTopMargin(
            view!!.findViewById<LinearLayout>(R.id.search_l),
            ToolUtil.getStatusBarHeight(context) + ToolUtil.dip2px(context, 7f)
        )
        ToolUtil.setTopMargin(
            view!!.findViewById<TextView>(R.id.title_02),
            ToolUtil.getStatusBarHeight(context)
        )
        mAdapter =
            HomeSearchAdapter(R.layout.home_search_item, activity, "渠道专员")
        // The list sits inside a NestedScrollView, so it must not scroll by itself
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        // Load more keeps currentPage as is, because the previous successful page already advanced
        // it.
        mAdapter!!.setOnLoadMoreListener({
            refreshState = Constants.RefreshState.STATE_LOADMORE
            requestData()
        }, view!!.findViewById(R.id.recyclerView))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                // Pull-to-refresh restarts from page 1 in replace mode. Only the list is reloaded,
                // not the profile or statistics.
                view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }
        view!!.findViewById<NestedScrollView>(R.id.scrollable).setOnScrollChangeListener(this)
        view!!.findViewById<TextView>(R.id.add_icon).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.add_icon01).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.search_edt).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.associated).setOnClickListener(this)
    }

    /**
     * Every later resume reloads profile, statistics and page 1 of the list, so changes made on
     * the screens opened from here show up on return. The first follows onViewCreated's load.
     */
    override fun onResume() {
        super.onResume()
        // The flag is cleared here, so only the resume right after an unresumed initData is
        // skipped.
        if (loadedBeforeResume) { loadedBeforeResume = false; return }
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        currentPage = 1
        refreshState = Constants.RefreshState.STATE_REFRESH
        initData()
    }

    override fun initData() {
        super.initData()
        // isResumed is false when this runs before the fragment is resumed, which arms the skip in
        // onResume.
        loadedBeforeResume = !isResumed
        // The same uid and timestamp map serves both the profile and statistics requests.
        var map = mutableMapOf<String, Any>()
        map["uid"] = Constants.USER_ID
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.channelmanagerMyInfo(map)
        myPresenter.HomeReportStatistics(map)
        requestData()
    }

    fun requestData() {
        var map = mutableMapOf<String, Any>()
        map["uid"] = Constants.USER_ID
        map["state"] = "1"
        map["type"] = "2"
        // currentPage is read when the request is built, so callers set it and refreshState first.
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ChannelList(map)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onClick(v: View?) {
        // The clicked view is compared with fresh lookups of each view. Both add buttons open the
        // same screen with type "2".
        if (v == view!!.findViewById<TextView>(R.id.add_icon01) || v == view!!.findViewById<TextView>(
                R.id.add_icon
            )
        ) {
            val intent = Intent(activity, AddChannelManagerActivity::class.java)
            intent.putExtra("title", "添加渠道专员")
            intent.putExtra("type", "2")
            startActivity(intent)
        } else if (v == view!!.findViewById<TextView>(R.id.search_edt)) {
            val intent = Intent(activity, SearchActivity::class.java)
            startActivity(intent)
        } else if (v == view!!.findViewById<LinearLayout>(R.id.associated)) {
            startActivity(Intent(activity, AssociatedActivity::class.java))
        }
    }

    /**
     * T is generic, so the response is told apart by runtime type. For each bean, "200" fills the
     * screen, "0" with the login message opens LoginActivity, and "450" goes through
     * ToolUtil.toLoginAgain. Any other code is ignored.
     */
    override fun onSuccess(model: T) {
        if (model is QDMyInfoBean) {
            if (model.code == "200") {
                Glide.with(activity!!).load(model.data.headImg)
                    .apply(RequestOptions().error(R.mipmap.placeholder))
                    .into(view!!.findViewById<ImageViewPlus>(R.id.user_img))
                view!!.findViewById<TextView>(R.id.user_name).setText(Uri.decode(model.data.username))
                // Stored in the shared Constants so other screens can read the phone number.
                Constants.UserPhone = model.data.mobile
                view!!.findViewById<TextView>(R.id.invitation_code).setText(model.data.independentBrokerInviteCode)
            } else if (model.code == "0") {
                if (model.message == "请登录用户") {
                    val intent = Intent(activity, LoginActivity::class.java)
                    startActivity(intent)
                }
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
            }
        } else if (model is HomeReportBean) {
            if (model.code == "200") {
                view!!.findViewById<TextView>(R.id.no_confirmed).setText(model.data.waitConfirmCount)
                view!!.findViewById<TextView>(R.id.reported).setText(model.data.reportCount)
                view!!.findViewById<TextView>(R.id.take_it_out).setText(model.data.takeLookCount)
                view!!.findViewById<TextView>(R.id.has_visited).setText(model.data.visitCount)
                view!!.findViewById<TextView>(R.id.have_subscribed).setText(model.data.subscribeCount)
                view!!.findViewById<TextView>(R.id.traded).setText(model.data.reachDealCount)
                view!!.findViewById<TextView>(R.id.qutstand_commission)
                    .setText(model.data.waitCommissionCount)
                view!!.findViewById<TextView>(R.id.had_servants)
                    .setText(model.data.commissionCount)
                view!!.findViewById<TextView>(R.id.number).setText(model.data.brokerCount)
            } else if (model.code == "0") {
                if (model.message == "请登录用户") {
                    val intent = Intent(activity, LoginActivity::class.java)
                    startActivity(intent)
                }
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
            }
        } else if (model is ChannelListBean) {
            if (model.code == "200") {
                view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                // For example, a refresh whose page 1 returns 10 rows replaces the list with those
                // 10 and moves currentPage to 2. The next load more then requests page 2 and
                // appends it.
                if (refreshState === Constants.RefreshState.STATE_REFRESH) {
                    // A new list is built and handed to the adapter instead of clearing the old
                    // one.
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as HomeSearchAdapter).addData(model.data)
                }

                // An empty page ends load more and leaves currentPage unchanged.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
                // The headcount comes from the response's count field, not from the number of rows
                // loaded.
                view!!.findViewById<TextView>(R.id.manager_num).setText("${model.count}人")
            } else if (model.code == "0") {
                if (model.message == "请登录用户") {
                    val intent = Intent(activity, LoginActivity::class.java)
                    startActivity(intent)
                }
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
            }
        }
    }

    override fun onFailed(msg: String?) {
        // Only the spinner and a toast are handled here. currentPage is untouched, so the next
        // attempt repeats the failed page.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        ToastUtils.showLong(msg)
    }

    // Shows the pinned title bar once the header has been scrolled past
    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The threshold is 220dp converted to pixels. At a density of 3 that is 660px of scroll.
        if (scrollY >= ToolUtil.dip2px(context, 220f)) {
            view!!.findViewById<LinearLayout>(R.id.title_l02).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.title_l02).visibility = View.GONE
        }
    }
}
