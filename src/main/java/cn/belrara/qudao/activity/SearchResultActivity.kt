/*
 * Shows search results for a keyword as a tab pager whose titles and pages depend on the user's
 * identity and on up to two server replies. Submitting from the keyboard records the keyword in
 * the local search_data table, dropping an older copy first, then reruns initData. For identities
 * other than 渠道专员, the channel search runs first and its success handler chains the broker search;
 * 渠道专员 users get only the broker search. The isFisetGet flag tells onSuccess which reply it is
 * handling. Both tabs and list must be filled before initViewPager builds the pager from
 * getPagerAdapter.
 */
package cn.belrara.qudao.activity

import android.content.ContentValues
import android.content.Intent
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BasePageFragmentAdapter
import cn.belrara.qudao.base.ButtonBasePagerActivity
import cn.belrara.qudao.dbhelper.DBHelper
import cn.belrara.qudao.myretrofit.bean.ChannelListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil
import cn.belrara.rongting.fragment.SearchResultFragment1
import cn.belrara.rongting.fragment.SearchResultFragment2

import com.blankj.utilcode.util.ToastUtils

/**
 * 搜索结果页
 */
class SearchResultActivity<T> : ButtonBasePagerActivity(), BaseView<T> {


    override fun getContent(): String {
        return ""
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_searchresult
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Prefills the box with the keyword passed in the launching intent under searchkey;
        // initData later reads the query from this box, not from the intent.
        findViewById<EditText>(R.id.editText).setText(intent.getStringExtra("searchkey"))
        findViewById<EditText>(R.id.editText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//对应editText的输入法为搜索
                    val content = v.text.toString()
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showLong("请输入搜索内容")
                    } else {
                        // Opens the same database file and table that initView reads the history
                        // from.
                        val db = DBHelper(this@SearchResultActivity, "fanchanqudao", null, 1).readableDatabase
                        // 已存在的搜索记录先删除，避免历史重复
                        if (titlelist!!.contains(content)) {
                            db.delete("search_data", "title=?", arrayOf(content))
                        }

                        var values = ContentValues()
                        values.put("title", content)
                        db.insert("search_data", null, values)

                        initData()
                        ToolUtil.hintKeyBoard(this@SearchResultActivity)
                    }
                }
                // Returning false leaves the action unconsumed, so the widget's default
                // editor-action handling still runs.
                return false
            }
        })

        var db = DBHelper(this, "fanchanqudao", null, 1).readableDatabase
        // Rows come newest first because they are ordered by id descending; titlelist is used only
        // to decide whether a submitted keyword is already stored.
        var cursor = db.query("search_data", arrayOf("title"), null, null, null, null, "id desc", null)
        titlelist = ArrayList()
        while (cursor.moveToNext()) {

            titlelist!!.add(cursor.getString(cursor.getColumnIndex("title")))
        }
    }

    override fun initData() {
        super.initData()
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        if (Constants.User_Identity != "渠道专员") {
            val map = HashMap<String, Any>()
            map["uid"] = Constants.USER_ID
            map["key"] = findViewById<EditText>(R.id.editText).text.toString()
            map["page"] = 1
            map["loginTimestamp"] = Constants.LoginTimestamp
            // Marks the coming reply as the channel list, so onSuccess turns it into the 渠道 tab
            // and then requests brokers.
            isFisetGet = true
            myPresenter.SearchChannelList(map)
        } else {//渠道专员去获取经纪人列表的数量
            val map = HashMap<String, Any>()
            map["uid"] = Constants.USER_ID
            map["key"] = findViewById<EditText>(R.id.editText).text.toString()
            map["page"] = 1
            map["loginTimestamp"] = Constants.LoginTimestamp
            // The broker reply is the only one here, so the titles are cleared now and onSuccess
            // builds the pages from its count alone.
            isFisetGet = false
            tabs = ArrayList()
            findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
            myPresenter.SearchChannelBrokerList(map)
        }
        // Returns to the first page whenever a new search starts.
        viewPager.currentItem = 0
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    private val myPresenter = MyPresenter(this)
    /**
     * Hides the spinner and acts only on ChannelListBean replies; any other model type is ignored.
     */
    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is ChannelListBean) {
            var num = ""
            if (model.code == "200") {
                if (!isFisetGet) {
                    // A broker reply completes the titles: for example, a channel reply with count
                    // 5 followed by a broker reply with count 3 yields 渠道(5) and 经纪人(3).
                    tabs.add("经纪人(" + model.count + ")")
                    initFragmentList()
                    initViewPager()
                    return
                } else {
                    num = "(" + model.count + ")"
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                // After starting login, this branch does not return, so it still falls through to
                // the tab handling below with an empty count.
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code == "450") {//账号被挤
                ToolUtil.toLoginAgain(this)
                return
            }
            // Reached after any channel reply except 450 and after any broker reply other than 200
            // or 450; num stays empty unless the reply succeeded.
            if (isFisetGet) {//渠道
                //重新请求一次经纪人人的列表
                tabs = ArrayList()
                tabs.add("渠道" + num)
                var map = HashMap<String, Any>()
                map["uid"] = Constants.USER_ID
                map["key"] = findViewById<EditText>(R.id.editText).text.toString()
                map["page"] = 1
                map["loginTimestamp"] = Constants.LoginTimestamp
                // Flipping the flag before the request makes the next onSuccess treat that reply
                // as the broker count.
                isFisetGet = false
                findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                myPresenter.SearchChannelBrokerList(map)
            } else {
                // A broker reply that did not succeed replaces the titles with a bare 渠道 and still
                // builds the pages.
                tabs = ArrayList()
                tabs.add("渠道" + num)
                initFragmentList()
                initViewPager()
            }
        }
    }

    /**
     * Only hides the spinner and shows the message; tabs and pages stay as they were.
     */
    override fun onFailed(msg: String) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun getmTitles(): ArrayList<String> {
        return tabs
    }

    /**
     * Search history titles loaded in initView; null until then.
     */
    private var titlelist: ArrayList<String>? = null
    private var list: ArrayList<Fragment> = ArrayList<Fragment>()//页面
    private var tabs: ArrayList<String> = ArrayList<String>()//页面标题
    private var isFisetGet = true//首次接口请求的类型  用来区分是否为渠道获取到了经纪人人列表数量信息，若为是，则要再获取一次经纪人列表数量
    override fun initFragmentList() {
        // With no titles yet, nothing is built and the previous fragment list is left in place.
        if (tabs.size < 1) return
        list = ArrayList()

        if (Constants.User_Identity != "渠道专员") {//非渠道 有渠道列表
            list.add(SearchResultFragment1<Fragment>().getInstance(findViewById<EditText>(R.id.editText).text.toString()))
        }
        // Every identity gets the broker result page, placed after the channel page when one
        // exists, so page order matches the order in which tabs are added.
        list.add(SearchResultFragment2<Fragment>().getInstance(findViewById<EditText>(R.id.editText).text.toString()))
    }

    override fun getPagerAdapter(): BasePageFragmentAdapter {
        // The adapter wraps list as it stands when called, so initFragmentList must run first.
        return object : BasePageFragmentAdapter(supportFragmentManager, this, list) {
            override fun getPagetitle(position: Int): CharSequence {
                // A failed broker reply leaves one title for two pages; the page without one
                // gets an empty title.
                return tabs.getOrElse(position) { "" }
            }
        }
    }
}
