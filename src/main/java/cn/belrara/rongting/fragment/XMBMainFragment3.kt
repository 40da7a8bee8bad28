/*
 * Shows four BrokerFragment tabs in a pager, all filtered by a role key and an optional date
 * range. Tapping the title opens or closes a role picker. Picking a role, choosing a start and
 * then an end date in two chained dialogs, or clearing the dates updates `role` or `dateRange` and
 * calls setRefresh. setRefresh rebuilds the fragment list with the current filters and re-runs
 * initViewPager. initView must run before any click, because it creates the dialogs the click
 * handlers use.
 */
package cn.belrara.rongting.fragment

import android.support.v4.app.Fragment
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BasePageFragmentAdapter
import cn.belrara.qudao.base.ButtonBasePagerFragment
import cn.belrara.qudao.util.DateUtil

import com.codbking.widget.DatePickDialog
import com.codbking.widget.OnSureLisener
import com.codbking.widget.bean.DateType

import kotlinx.android.synthetic.main.xmb_fragment_main3.*

import java.util.Date

//报备量
class XMBMainFragment3<T> : ButtonBasePagerFragment(), View.OnClickListener {

    /**
     * Tab titles by pager position; their order matches the keys "1" to "4" passed to the tabs in
     * initFragmentList.
     */
    var tab: Array<String> = arrayOf("报备量", "到访量", "认购量", "成交量")
    private var list: ArrayList<Fragment>? = ArrayList()
    /**
     * Both dates start as the current time and are the dates preselected when the dialogs open.
     */
    var dateStart: Date = Date()
    var dateEnd: Date = Date()
    var start_dialog1: DatePickDialog? = null
    var end_dialog2: DatePickDialog? = null
    //存放身份角色
    var role = "1"
    /**
     * Holds "start,end" with both parts in yyyy-MM-dd form, or stays empty when no range is
     * chosen.
     */
    var dateRange = ""
    /**
     * initFragmentList reuses these four fields, calling getInstance on each with that tab's key
     * and the current filters.
     */
    var fragment1: BrokerFragment<T> = BrokerFragment()
    var fragment2: BrokerFragment<T> = BrokerFragment()
    var fragment3: BrokerFragment<T> = BrokerFragment()
    var fragment4: BrokerFragment<T> = BrokerFragment()


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        fragmentManager
    }

    override fun initView() {
        super.initView()

        if (dateStart == null) dateStart = Date()
        if (dateEnd == null) DateUtil.getNowDate()
        // Runs after super.initView because initStartDate also configures viewPager.
        initStartDate()

        title_txt.setOnClickListener(this)
        time_icon.setOnClickListener(this)
        layout01.setOnClickListener(this)
        layout02.setOnClickListener(this)
        layout03.setOnClickListener(this)
        clear_btn.setOnClickListener(this)

    }

    ///日期控件初始化
    private fun initStartDate() {
        start_dialog1 = DatePickDialog(getContext())
        end_dialog2 = DatePickDialog(getContext())
        //设置上下年分限制
        start_dialog1!!.setYearLimt(10)
        //设置标题
        start_dialog1!!.setTitle("选择开始日期")
        end_dialog2!!.setTitle("选择結束日期")
        //设置类型
        start_dialog1!!.setType(DateType.TYPE_YMD)
        end_dialog2!!.setType(DateType.TYPE_YMD)
        //设置消息体的显示格式，日期格式
        start_dialog1!!.setMessageFormat("yyyy-MM-dd")
        end_dialog2!!.setMessageFormat("yyyy-MM-dd")
        //设置选择回调
        start_dialog1!!.setOnSureLisener(object : OnSureLisener {
            // Choosing a start date only stores it and opens the end dialog; the range is applied
            // only once an end date is chosen.
            override fun onSure(date: Date) {
                dateStart = date
                start_dialog1!!.dismiss()
                end_dialog2!!.show()
                // The end listener is registered again on every start pick, and the new one
                // replaces the previous one.
                end_dialog2!!.setOnSureLisener(object : OnSureLisener {
                    override fun onSure(date: Date) {
                        dateEnd = date
                        time_l.visibility = View.VISIBLE
                        start_time.setText(DateUtil.DateToString(dateStart, "yyyy-MM-dd"))
                        end_time.setText(DateUtil.DateToString(dateEnd, "yyyy-MM-dd"))
                        // Built from the displayed texts, so for example the two fields give
                        // "start,end" in the same yyyy-MM-dd format.
                        dateRange = start_time.text.toString() + "," + end_time.text.toString()
                        setRefresh()
                        end_dialog2!!.dismiss()
                    }
                })
            }
        })
        // With four pages, a limit of 4 keeps every tab alive off screen.
        viewPager.setOffscreenPageLimit(4)
    }

    override fun setLayoutId(): Int = R.layout.xmb_fragment_main3

    override fun initFragmentList() {
        // A new list is built on each refresh so the pager gets fresh instances that carry the
        // current role and dateRange.
        list = ArrayList()
        list!!.add(fragment1.getInstance("1",role,dateRange))
        list!!.add(fragment2.getInstance("2",role,dateRange))
        list!!.add(fragment3.getInstance("3",role,dateRange))
        list!!.add(fragment4.getInstance("4",role,dateRange))
    }


    /**
     * Each call builds a new adapter over whatever list holds at that moment.
     */
    override fun getPagerAdapter(): BasePageFragmentAdapter = object : BasePageFragmentAdapter(childFragmentManager, context, list) {
        override fun getPagetitle(position: Int): CharSequence = tab[position]

    }

    override fun getmTitles(): Array<String> = tab

    override fun onClick(v: View?) {
        // The title toggles the picker, and an arrow rotation of 180 marks it as open.
        if (v == title_txt) {
            if (select_l.visibility == View.VISIBLE) {
                select_l.visibility = View.GONE
                icon.rotation = 0f
            } else {
                select_l.visibility = View.VISIBLE
                icon.rotation = 180f
            }
        } else if (v == layout01) {
            title_txt.text = "独立经纪人"
            icon01.setImageResource(R.mipmap.jingjiren)
            icon02.setImageResource(R.mipmap.jigou_no)
            icon03.setImageResource(R.mipmap.kehubu_no)
            select_l.visibility = View.GONE
            icon.rotation = 0f
            // Each of the three layouts sets its own role key, "1", "2" or "3", and updates the
            // highlighted icons to match.
            role = "1"
            setRefresh()
        } else if (v == layout02) {
            title_txt.text = "机构"
            icon01.setImageResource(R.mipmap.jingjiren_no)
            icon02.setImageResource(R.mipmap.jigou)
            icon03.setImageResource(R.mipmap.kehubu_no)
            select_l.visibility = View.GONE
            icon.rotation = 0f
            role = "2"
            setRefresh()
        } else if (v == layout03) {
            title_txt.text = "客户部"
            icon01.setImageResource(R.mipmap.jingjiren_no)
            icon02.setImageResource(R.mipmap.jigou_no)
            icon03.setImageResource(R.mipmap.kehubu)
            select_l.visibility = View.GONE
            icon.rotation = 0f
            role = "3"
            setRefresh()
        } else if (v == time_icon) {
            // The dialogs reopen on the last chosen start and end dates.
            start_dialog1!!.setStartDate(dateStart)
            end_dialog2!!.setStartDate(dateEnd)
            start_dialog1!!.show()
        } else if (v == clear_btn) {
            // Clearing resets dateRange to empty, so the rebuilt tabs receive no date filter.
            start_time.text = ""
            end_time.text = ""
            time_l.visibility = View.GONE
            dateRange = ""
            setRefresh()
        }
    }

    /**
     * The list must be rebuilt before initViewPager, because the adapter reads list when it is
     * created.
     */
    fun setRefresh(){
        initFragmentList()
        initViewPager()
    }

}
