/*
 * Home screen fragment that shows the user's profile, report counters and a two-tab pager of
 * affiliated broker lists. initData sends three presenter requests, and onSuccess handles each
 * reply by its bean type: it fills views, or opens login on set error codes. The pager is built
 * only after the ChannelListBean reply arrives, because the tab titles carry counts from it;
 * initFragmentList and then initViewPager rebuild the pages, and tabIndex restores the chosen tab.
 * Scrolling the scroll view shows or hides a second title bar once it passes 210dp.
 */
package cn.belrara.rongting.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.SearchActivity
import cn.belrara.qudao.base.BasePageFragmentAdapter
import cn.belrara.qudao.fragment.HomeButtonPagerFragment
import cn.belrara.qudao.myretrofit.bean.ChannelListBean
import cn.belrara.qudao.myretrofit.bean.HomeReportBean
import cn.belrara.qudao.myretrofit.bean.QDMyInfoBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.fragment_main1.*

@SuppressLint("NewApi")
class MainFragment1 <T>: HomeButtonPagerFragment(), View.OnClickListener, BaseView<T>,
    View.OnScrollChangeListener {
    private var list :ArrayList<Fragment> = ArrayList()
    private var tabs :ArrayList<String> = ArrayList()
    // These starting instances never go into list; initFragmentList replaces both with new
    // instances each time it runs while tabs is not empty.
    private var homeFragment1: HomeFragment1<T>? = HomeFragment1()
    private var homeFragment2: HomeFragment2<T>? = HomeFragment2()
    private var sctollY = 0
    // Last page chosen in the pager, set again after a refresh rebuilds the pager.
    private var tabIndex = 0
    /**
     * 搜索的点击事件
     */
    override fun onClick(v: View?) {
        // search_edt is the only view that gets this listener, so other clicks do nothing.
        if (v == search_edt){
            startActivity(Intent(activity, SearchActivity::class.java))
        }
    }

    // The presenter holds this fragment as its BaseView, so request results come back through
    // onSuccess and onFailed.
    private val myPresenter = MyPresenter(this)
    private var titleHeight:Int = 0

    override fun initView() {
        super.initView()
        ToolUtil.setTopMargin(title_l, ToolUtil.getStatusBarHeight(context) + ToolUtil.dip2px(context, 7f))
        ToolUtil.setTopMargin(title_txt, ToolUtil.getStatusBarHeight(context))
        // Status bar plus 98dp; e.g. a 48px status bar at density 2 gives 48 + 196 = 244px, so on
        // a 1920px screen the pager becomes 1676px tall.
        titleHeight = ToolUtil.getStatusBarHeight(context)+ToolUtil.dip2px(context, 98f)
        val layoutParams = viewPager.layoutParams
        layoutParams.height = ToolUtil.getScreenHeight(context)-titleHeight
        viewPager.layoutParams = layoutParams

        scroll.setOnScrollChangeListener(this)

        home_refreshLayout.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Refreshing reruns all three requests; the spinner is cleared in onSuccess or
                // onFailed, whichever reply comes first.
                home_refreshLayout.isRefreshing = true
                initData()
            }

        })
        search_edt.setOnClickListener (this)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                tabIndex =position
            }

        })

    }

    // The profile and statistics requests share one map; load_icon is hidden by the first reply of
    // any kind, even while the others are still pending.
    override fun initData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["loginTimestamp"] = Constants.LoginTimestamp
        load_icon.visibility =View.VISIBLE
        myPresenter.channelmanagerMyInfo(map)
        myPresenter.HomeReportStatistics(map)

        val map2 = HashMap<String, Any>()
        map2["uid"] = Constants.USER_ID
        map2["role"] = "1"
        map2["page"] = 1
        map2["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.AffiliatedBrokerList(map2)
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_main1;
    }

    // Until a ChannelListBean reply has filled tabs, this returns and list stays empty.
    override fun initFragmentList() {
        if (tabs.size < 1) {
            return
        }
        homeFragment1 = HomeFragment1()
        homeFragment2 = HomeFragment2()
        list = ArrayList()
        list.add(homeFragment1!!)
        list.add(homeFragment2!!)
    }

    override fun getPagerAdapter(): BasePageFragmentAdapter {
        // Page titles are read from tabs by position, so tabs and list must be the same length;
        // both hold two entries once built.
        return object : BasePageFragmentAdapter(childFragmentManager, context, list) {
            override fun getPagetitle(position: Int): CharSequence? {
                return tabs[position]
            }
        }
    }

    override fun  getmTitles(): ArrayList<String> {
        return tabs
    }


    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        home_refreshLayout.isRefreshing  = false
        if (model is QDMyInfoBean){
            var bean = model
            // Code 200 fills the header, code "0" with the login message opens LoginActivity, and
            // 450 goes through toLoginAgain; any other code is ignored for this bean.
            if (bean.code == "200"){
                Glide.with(activity!!).load(bean.data.headImg).apply(RequestOptions().error(R.mipmap.placeholder)).into(user_img)
                // The username arrives URL-encoded and is decoded before display.
                user_name.text = Uri.decode(bean.data.username)
                // Keeps the phone number in shared Constants for other screens.
                Constants.UserPhone =bean.data.mobile
                invitation_code.text = bean.data.independentBrokerInviteCode
            }else if(bean.code == "0" && bean.message =="请登录用户"){
                startActivity(Intent(activity , LoginActivity::class.java))
            }else if (bean.code == "450"){
                ToolUtil.toLoginAgain(activity)
            }
        } else if (model is HomeReportBean){
            var bean = model
            if (bean.code == "200"){
                no_confirmed.text=bean.data.waitConfirmCount
                reported.text = bean.data.reportCount
                take_it_out.text = bean.data.takeLookCount
                has_visited.text = bean.data.visitCount
                have_subscribed.text =bean.data.subscribeCount
                traded.text = bean.data.reachDealCount
                qutstand_commission.text =bean.data.waitCommissionCount
                had_servants.text = bean.data.commissionCount

            }else if(bean.code == "0" && bean.message =="请登录用户"){
                startActivity(Intent(activity , LoginActivity::class.java))
            }else if (bean.code == "450"){
                ToolUtil.toLoginAgain(activity)
            }
        } else if (model is ChannelListBean) {
            var bean = model
            if (bean.code == "200") {
                // A new tabs list is built on every successful reply, with the counts in the
                // titles; e.g. count1 of 5 gives "独立经纪人(5)".
                tabs = ArrayList()
                tabs.add("独立经纪人(" + bean.count1 + ")")
                tabs.add("机构经纪人(" + bean.count2 + ")")
                // The order matters: initFragmentList needs the new tabs, the pager is then
                // rebuilt from list, and only then can tabIndex be selected again.
                initFragmentList()
                initViewPager()
                viewPager.setCurrentItem(tabIndex)
            } else if (bean.code == "0" && bean.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (bean.code == "450") {
                ToolUtil.toLoginAgain(activity)
            } else {
                // Only the broker list reply shows the server message for other codes.
                ToastUtils.showLong(bean.message)
            }
        }
    }

    // A failure clears both loading indicators and shows the message as a toast.
    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        home_refreshLayout.isRefreshing  = false
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {

        if (sctollY -scrollY > 0){

        }else if(sctollY -scrollY < 0){

        }else{

        }
        // The threshold is 210dp in pixels; e.g. at density 3, title02 shows from scrollY 630 up.
        if (scrollY >= ToolUtil.dip2px(context,210f))
        {
            title02.visibility = View.VISIBLE
        }else{
            title02.visibility = View.GONE
        }
    }

}
