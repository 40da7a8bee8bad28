/*
 * Shows one channel commissioner's profile, status counts and three paged lists, using the intent
 * extra "id" as the channel id for every request and fragment. initData requests statistics
 * through MyPresenter. When the reply is successful, onSuccess fills the header, adds three tab
 * titles and then builds the fragments and the pager. A click on the disable button is routed
 * through onClick to a state-change request, whose BaseBean reply is handled in the same
 * onSuccess. load_icon marks a request in flight: it is shown before each call and hidden in
 * onSuccess or onFailed.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BasePageFragmentAdapter
import cn.belrara.qudao.base.ButtonBasePagerActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.ReportStatisticsBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil
import cn.belrara.rongting.fragment.ChanneCommissionerFragment1
import cn.belrara.rongting.fragment.ChanneCommissionerFragment2
import cn.belrara.rongting.fragment.ChanneCommissionerFragment3

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.activity_channel_commissioner.*

class ChannelCommissionerActivity<T> : ButtonBasePagerActivity(), View.OnClickListener, BaseView<T> {
    // Not used for the spinner; load_icon is toggled directly around each request.
    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_channel_commissioner
    }

    override fun getContent(): String {
        return "渠道专员"
    }

    // Replaced with a new list of three fragments once the titles are known.
    private var list: ArrayList<Fragment>? = java.util.ArrayList()

    override fun initView() {
        super.initView()
        // With three pages, a limit of 3 keeps them all in memory after they are first created.
        viewPager.offscreenPageLimit = 3
        // The activity itself handles the click; see onClick.
        forbidden.setOnClickListener(this)
    }

    // The same list object is filled later in onSuccess, so it is empty before the statistics
    // reply.
    override fun getmTitles(): ArrayList<String> {
        return tabs
    }

    private var tabs: ArrayList<String> = ArrayList<String>()
    // Results for both requests come back to this activity through onSuccess and onFailed.
    private val myPresenter: MyPresenter = MyPresenter(this)

    override fun initData() {
        super.initData()
        var map = java.util.HashMap<String, Any>()
        map.put("uid", Constants.USER_ID)
        // Same request as the manager screen, with a different positionId value.
        map.put("positionId", "8")
        map.put("channelId", intent.getStringExtra("id"))
        map.put("loginTimestamp", Constants.LoginTimestamp)
        load_icon.visibility = View.VISIBLE
        myPresenter.HomePage_ReportStatistics(map)
    }


    override fun onClick(v: View?) {
        // Compares the clicked view with forbidden by equality; other views do nothing.
        when (v) {
            forbidden -> {
                var map = java.util.HashMap<String, Any>()
                map.put("uid", Constants.USER_ID)
                // Requests state "2" for the channel; a 200 reply hides the button.
                map.put("state", "2")
                map.put("channelId", intent.getStringExtra("id"))
                map.put("loginTimestamp", Constants.LoginTimestamp)
                load_icon.visibility = View.VISIBLE
                myPresenter.ChangeChannelState(map)
            }
        }
    }

    override fun initFragmentList() {
        // Returns while tabs is empty, so fragments are created only after onSuccess has added the
        // titles.
        if (tabs.size < 1) return
        list = ArrayList<Fragment>()
        list!!.add(ChanneCommissionerFragment1<Fragment>().getInstance(intent.getStringExtra("id")))
        list!!.add(ChanneCommissionerFragment2<Fragment>().getInstance(intent.getStringExtra("id")))
        list!!.add(ChanneCommissionerFragment3<Fragment>().getInstance(intent.getStringExtra("id")))
    }

    override fun getPagerAdapter(): BasePageFragmentAdapter {
        // Each page title comes from tabs at the same index as its fragment in list.
        return object : BasePageFragmentAdapter(supportFragmentManager, this, list) {
            override fun getPagetitle(position: Int): CharSequence {
                return tabs.get(position)
            }
        }
    }

    override fun onSuccess(model: T?) {
        load_icon.visibility = View.GONE
        // Checked before BaseBean, so a statistics reply is always handled here.
        if (model is ReportStatisticsBean) {
            var data = model as ReportStatisticsBean
            if (data.code.equals("200")) {
                Glide.with(this).load(data.data.channelInfo.headImg).apply(RequestOptions().error(R.mipmap.placeholder)).into(user_img)
                // Uri.decode turns percent-escapes into text, e.g. "%20" into a space.
                user_name.text = Uri.decode(data.data.channelInfo.username)
                user_phone.text = Uri.decode(data.data.channelInfo.mobile)

                // Shows the button only for state "1" and when the current user's identity is not
                // the director role named here.
                if (data.data.channelInfo.state.equals("1") && !Constants.User_Identity.equals("渠道总监")) {
                    forbidden.visibility = View.VISIBLE
                } else {
                    forbidden.visibility = View.GONE
                }
                no_confirmed.text = data.data.waitConfirmCount//待确认 带看 报备 报名 成交   待拿佣佣金 已拿佣佣金
                reported.text = data.data.reportCount
                take_it_out.text = data.data.takeLookCount
                has_visited.text = data.data.visitCount
                have_subscribed.text = data.data.subscribeCount
                traded.text = data.data.reachDealCount
                qutstand_commission.text = data.data.waitCommissionCount
                had_servants.text = data.data.commissionCount

                // Unlike the manager screen, the two broker counts get separate tabs rather than
                // being summed.
                tabs.add("独立经纪人" + "(" + (data.data.independentBrokerCount) + ")")
                tabs.add("机构经纪人" + "(" + (data.data.institutionBrokerCount) + ")")
                tabs.add("关联机构" + "(" + (data.data.institutionCount) + ")")
                // Order matters: titles first, then fragments (which need non-empty tabs), then
                // the pager.
                initFragmentList()
                initViewPager()

            } else if (data.code.equals("0") && data.message.equals("请登录用户")) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (data.code.equals("450")) {
                ToolUtil.toLoginAgain(this)
            }
        } else if (model is BaseBean) {
            // Here the reply to the disable request ends up; the server message is always shown.
            val data = model as BaseBean
            ToastUtils.showLong(data.message)
            // On success the channel is assumed disabled, so the button is hidden to prevent a
            // repeat.
            if (data.code.equals("200")) {
                forbidden.visibility = View.GONE
            } else if (data.code.equals("0") && data.message.equals("请登录用户")) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (data.code.equals("450")) {
                ToolUtil.toLoginAgain(this)
            }
        }
    }


    // Covers a failure of either request: hides the spinner and shows the message.
    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

}
