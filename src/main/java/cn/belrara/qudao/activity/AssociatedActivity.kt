/*
 * Loads broker counts, then builds a two-page pager of broker lists. initData shows load_icon and
 * asks MyPresenter for the affiliated broker list. The shared onSuccess callback hides the
 * spinner. On code 200 it appends two tab titles labelled with the counts, then calls
 * initFragmentList and initViewPager in that order, so the pages exist only after the counts
 * arrive. tabs and list are paired by index.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BasePageFragmentAdapter
import cn.belrara.qudao.base.ButtonBasePagerActivity
import cn.belrara.qudao.myretrofit.bean.ChannelListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil
import cn.belrara.rongting.fragment.AssociatedFragment

import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_associated.*

/**
 * 关联经纪人
 */
class AssociatedActivity<T> : ButtonBasePagerActivity(), BaseView<T> {

    private val myPresenter = MyPresenter(this)
    private var list: ArrayList<Fragment> = ArrayList()
    private var tabs: ArrayList<String> = ArrayList()
    override fun getContent(): String = "关联经纪人"

    override fun getmTitles(): ArrayList<String> {
        return tabs
    }

    override fun setLayoutId(): Int = R.layout.activity_associated
    override fun initData() {
        super.initData()
        val map = hashMapOf<String, Any>()
        // role is fixed to "1" and page to 1, so only page 1 is requested.
        map["uid"] = Constants.USER_ID
        map["role"] = "1"
        map["page"] = 1
        map["loginTimestamp"]=Constants.LoginTimestamp
        load_icon.visibility = View.VISIBLE
        myPresenter.AffiliatedBrokerList(map)
    }

    override fun initFragmentList() {
        // Returns without building pages while tabs is empty, that is, before a successful
        // response has filled it.
        if (tabs.size < 1) {
            return
        }
        list = ArrayList()
        // Page 0 gets argument "1" and page 1 gets "2", which matches the independent-broker and
        // institution-broker titles at the same indexes in tabs.
        val data1 = AssociatedFragment<Fragment>().getInstance("1")
        val data2 = AssociatedFragment<Fragment>().getInstance("2")
        list.add(data1)
        list.add(data2)
    }

    override fun getPagerAdapter(): BasePageFragmentAdapter {
        return object : BasePageFragmentAdapter(supportFragmentManager, this, list) {
            override fun getPagetitle(position: Int): CharSequence {
                return tabs[position]
            }
        }
    }

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        if (model is ChannelListBean) {
            if (model.code == "200") {
                // With count1 = 5 and count2 = 2, the titles read 独立经纪人(5) and 机构经纪人(2).
                tabs.add("独立经纪人(" + model.count1 + ")")
                tabs.add("机构经纪人(" + model.count2 + ")")
                initFragmentList()
                initViewPager()
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code =="450"){
                ToolUtil.toLoginAgain(this)
                return
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {}

    override fun hideLoading() {}
}
