/*
 * Shows report records split into nine status tabs, each page a child fragment, with a search box
 * and a filter panel above them. initData sends the search text, role and source-type filters to
 * MyPresenter, which was given this fragment as its BaseView. onSuccess turns the returned counts
 * into tab titles, rebuilds the nine child fragments and puts a new adapter on the ViewPager. The
 * filter buttons only change role, customerSourceType and the selection flags; nothing reloads
 * until confirm, cancel, Enter in the search box or onChanged calls initData.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.base.BaseFragment
import cn.belrara.qudao.base.BasePageFragmentAdapter
import cn.belrara.qudao.myretrofit.bean.RecordListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil
import kotlinx.android.synthetic.main.xmb_fragment_main2.*
import java.util.HashMap

class XMBMainFragment2<T> : BaseFragment(), View.OnClickListener,BaseView<T>,ClientFragment.onNumberChangedListener,
    ClientFragment3.onNumberChangedListener,ClientFragment4.onNumberChangedListener,
    ClientFragment5.onNumberChangedListener,ClientFragment6.onNumberChangedListener {
    /**
     * Last page the user selected, set by onPageSelected. onSuccess moves to it after each
     * rebuild, so a reload stays on the same tab.
     */
    private var isShowIndex =0
    /**
     * Called by the child fragments through their onNumberChangedListener interfaces; shows the
     * loading icon and asks for fresh counts, which rebuilds every tab.
     */
    override fun onChanged() {
        //别人变更状态 通知页面变更
        load_icon.visibility=View.VISIBLE
        initData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(fragmentManager!=null){

        }

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun setLayoutId(): Int {
       return R.layout.xmb_fragment_main2
    }
    override fun initView() {
        super.initView()
        // Stores this instance in MyApplication.xmbMainFragment2, and does so on every initView.
        MyApplication.xmbMainFragment2=this
        // The order here fixes the role codes used by selectRoles: index 0 (dl_jjr) gives role
        // "1", index 1 (jg_jjr) gives "2" and index 2 (kehu) gives "3".
        roles.add(dl_jjr)
        roles.add(jg_jjr)
        roles.add(kehu)
        load_icon.visibility=View.VISIBLE
        search.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if(event!=null){
                    // Reacts only to the key-up of Enter, so one press causes one reload;
                    // returning true consumes that event.
                    if ( event.keyCode== KeyEvent.KEYCODE_ENTER && event.action== KeyEvent.ACTION_UP) {
                        list=ArrayList()
                        load_icon.visibility=View.VISIBLE
                        initData()
                        //关闭软键盘
                        ToolUtil.hintKeyBoard(activity)
                        return true
                    }
                }
                return false
            }

        })
        // With nine pages, a limit of 9 keeps every child fragment alive instead of destroying
        // off-screen ones.
        viewPager.setOffscreenPageLimit(9)
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                isShowIndex=position
            }

        })
        select_icon.setOnClickListener(this)
        kehu.setOnClickListener(this)
        pingtaikh.setOnClickListener(this)
        jjr_tj_kh.setOnClickListener(this)
        jjr_ftj_kh.setOnClickListener(this)
        gr_kh.setOnClickListener(this)
        dl_jjr.setOnClickListener(this)
        jg_jjr.setOnClickListener(this)
        cancle.setOnClickListener(this)
        confirm.setOnClickListener(this)
    }

    /**
     * Builds the query each time from the current widgets. For example, an empty search box, role
     * "3" and source type "1,2" send uid, state "0", role "3", customerSourceType "1,2", page 1
     * and loginTimestamp, with no "key" entry.
     */
    override fun initData() {
        super.initData()
        var map=HashMap<String,Any>()
        map.put("uid", Constants.USER_ID)
        map.put("state","0")
        if(!TextUtils.isEmpty(search.text.toString()))
            map.put("key", search.text.toString())
        if(!TextUtils.isEmpty(role))
            map.put("role",role)
        if(!TextUtils.isEmpty(customerSourceType))
            map.put("customerSourceType",customerSourceType)
        map.put("page",1)
        map.put("loginTimestamp", Constants.LoginTimestamp)
        myPresenter.ManageRealEstateReportRecord(map)
    }
    /**
     * Must run after initFragmentList, because the adapter takes the list field as it is at that
     * moment.
     */
    fun initTab(){
        vptable.tabMode = TabLayout.MODE_SCROLLABLE
        val pagerAdapter = getPagerAdapter()
        viewPager.removeAllViews()
        viewPager.adapter = pagerAdapter
        vptable!!.setupWithViewPager(viewPager)
        // A page stored by changeIndex before any pages existed is applied once here and then
        // cleared to -1, so later rebuilds do not jump back to it.
        if(index>-1){
            viewPager.currentItem=index
            index=-1
        }else{
            viewPager.currentItem=0
        }

    }
    /**
     * The child fragments shown by the pager; initFragmentList replaces it, and the adapter made
     * in getPagerAdapter uses it.
     */
    private var list: ArrayList<Fragment> =ArrayList()
    var myPresenter:MyPresenter= MyPresenter(this)
    fun initFragmentList() {
        // Without tab titles (before the first successful load) no fragments are built, so the
        // adapter would have no pages.
        if(tabs.size<1)
            return
        list = ArrayList()
        // 初始化各fragment
        list.add(ClientFragment<Fragment>().getInstance(search.text.toString(),role,customerSourceType))

        list.add(ClientFragment2<Fragment>().getInstance(search.text.toString(),role,customerSourceType))

        list.add(ClientFragment3<Fragment>().getInstance(search.text.toString(),role,customerSourceType))

        list.add(ClientFragment4<Fragment>().getInstance(search.text.toString(),role,customerSourceType))

        list.add(ClientFragment5<Fragment>().getInstance(search.text.toString(),role,customerSourceType))

        list.add(ClientFragment6<Fragment>().getInstance(search.text.toString(),role,customerSourceType))

        list.add(ClientFragment7<Fragment>().getInstance(search.text.toString(),role,customerSourceType))

        list.add(ClientFragment8<Fragment>().getInstance(search.text.toString(),role,customerSourceType))

        list.add(ClientFragment9<Fragment>().getInstance(search.text.toString(),role,customerSourceType))
    }
    /**
     * 中间切换栏适配器
     */
    fun getPagerAdapter(): BasePageFragmentAdapter {
        return object :
            BasePageFragmentAdapter(childFragmentManager, context, list) {
            /**
             * Uses the same position as the fragment list, so tabs and list must have the same
             * length.
             */
            override fun getPagetitle(position: Int): CharSequence {
                return tabs!!.get(position)
            }
        }
    }
    override fun onClick(v: View?) {
        // The filter panel and the pager are never visible together; the icon shows which one is
        // open.
        if(v==select_icon){
            if(filtrate.visibility==View.VISIBLE){
                filtrate.visibility=View.GONE
                viewPager.visibility=View.VISIBLE
                select_icon.setImageResource(R.mipmap.shaixuan)
            }else {
                filtrate.visibility=View.VISIBLE
                viewPager.visibility=View.GONE
                select_icon.setImageResource(R.mipmap.shaixuan01)
            }
        }else if(v==dl_jjr){
            // Tapping the role that is already selected clears it. Picking either agent role also
            // clears the source-type toggles.
            if(role.equals("1")){
                selectRoles(-1)
            }else{
                selectRoles(0)
            }
            clearSelect()
        }else if(v==jg_jjr){
            if(role.equals("2")){
                selectRoles(-1)
            }else{
                selectRoles(1)
            }
            clearSelect()
        }else if(v== kehu){
            // For the customer role, clearSelect runs only when the role is being deselected, so
            // the source-type toggles stay as they are while it is picked.
            if(role.equals("3")) {
                clearSelect()
                selectRoles(-1)
            }else {
                selectRoles(2)
            }
        }else if(v== pingtaikh){
            // Turning on any source-type toggle also selects the customer role (index 2, role "3")
            // if it is not already selected. Turning a toggle off leaves the role alone.
            if(isPintSelect){
                isPintSelect=false
                pingtaikh.setTextColor(activity!!.resources.getColor(R.color.text_two))
                pingtaikh.setBackgroundResource(R.drawable.shape_rect_gry02)
            }else{
                isPintSelect=true
                pingtaikh.setTextColor(activity!!.resources.getColor(R.color.theme))
                pingtaikh.setBackgroundResource(R.drawable.shape_rect_org03)
                if(!role.equals("3")) {
                    selectRoles(2)
                }
            }
        }else if(v== jjr_tj_kh){
            if(isTJselect){
                isTJselect=false
                jjr_tj_kh.setTextColor(activity!!.resources.getColor(R.color.text_two))
                jjr_tj_kh.setBackgroundResource(R.drawable.shape_rect_gry02)
            }else{
                isTJselect=true
                jjr_tj_kh.setTextColor(activity!!.resources.getColor(R.color.theme))
                jjr_tj_kh.setBackgroundResource(R.drawable.shape_rect_org03)
                if(!role.equals("3")) {
                    selectRoles(2)
                }
            }
        }else if(v== jjr_ftj_kh){
            if(isFTJselect){
                isFTJselect=false
                jjr_ftj_kh.setTextColor(activity!!.resources.getColor(R.color.text_two))
                jjr_ftj_kh.setBackgroundResource(R.drawable.shape_rect_gry02)
            }else{
                isFTJselect=true
                jjr_ftj_kh.setTextColor(activity!!.resources.getColor(R.color.theme))
                jjr_ftj_kh.setBackgroundResource(R.drawable.shape_rect_org03)
                if(!role.equals("3")) {
                    selectRoles(2)
                }
            }
        }else if(v== gr_kh){
            if(isGRselect){
                isGRselect=false
                gr_kh.setTextColor(activity!!.resources.getColor(R.color.text_two))
                gr_kh.setBackgroundResource(R.drawable.shape_rect_gry02)
            }else{
                isGRselect=true
                gr_kh.setTextColor(activity!!.resources.getColor(R.color.theme))
                gr_kh.setBackgroundResource(R.drawable.shape_rect_org03)
                if(!role.equals("3")) {
                    selectRoles(2)
                }
            }
        }else if(v== cancle){
            // Cancel clears the role and every source-type flag and reloads straight away.
            for (view in roles){
                view.setTextColor(activity!!.resources.getColor(R.color.text_two))
                view.setBackgroundResource(R.drawable.shape_rect_gry02)
            }
            role=""
            isPintSelect=false
            pingtaikh.setTextColor(activity!!.resources.getColor(R.color.text_two))
            pingtaikh.setBackgroundResource(R.drawable.shape_rect_gry02)

            isTJselect=false
            jjr_tj_kh.setTextColor(activity!!.resources.getColor(R.color.text_two))
            jjr_tj_kh.setBackgroundResource(R.drawable.shape_rect_gry02)
            isFTJselect=false
            jjr_ftj_kh.setTextColor(activity!!.resources.getColor(R.color.text_two))
            jjr_ftj_kh.setBackgroundResource(R.drawable.shape_rect_gry02)
            isGRselect=false
            gr_kh.setTextColor(activity!!.resources.getColor(R.color.text_two))
            gr_kh.setBackgroundResource(R.drawable.shape_rect_gry02)
            customerSourceType=""
            select_icon.setImageResource(R.mipmap.shaixuan)
            initData()
        }else if(v==confirm){
            // Joins the chosen source types in the fixed order 1, 3, 4, 2. Platform plus personal
            // gives "1,2"; the two agent toggles without platform give ",3,4"; nothing selected
            // gives "" and the key is then left out of the query.
            customerSourceType=""
            if(isPintSelect){
                customerSourceType="1"
            }
            if(isTJselect){
                customerSourceType+=",3"
            }
            if(isFTJselect){
                customerSourceType+=",4"
            }
            if(isGRselect){
                customerSourceType+=",2"
            }
            filtrate.visibility=View.GONE
            viewPager.visibility=View.VISIBLE
            select_icon.setImageResource(R.mipmap.shaixuan)
            // Clears the old pages before the reload; onSuccess builds the new ones.
            list=ArrayList()
            load_icon.visibility=View.VISIBLE
            initData()
        }
    }
    /**
     * Pending source-type selections, read only when confirm builds customerSourceType. Cancel and
     * clearSelect reset them together with their button colours.
     */
    private var isPintSelect=false
    private var isTJselect=false
    private var isFTJselect=false
    private var isGRselect=false
    /**
     * Un-highlights only the toggles that are on. It does not change role or customerSourceType.
     */
    fun clearSelect(){
        if(isPintSelect){
            isPintSelect=false
            pingtaikh.setTextColor(activity!!.resources.getColor(R.color.text_two))
            pingtaikh.setBackgroundResource(R.drawable.shape_rect_gry02)
        }
        if(isTJselect){
            isTJselect=false
            jjr_tj_kh.setTextColor(activity!!.resources.getColor(R.color.text_two))
            jjr_tj_kh.setBackgroundResource(R.drawable.shape_rect_gry02)
        }
        if(isFTJselect){
            isFTJselect=false
            jjr_ftj_kh.setTextColor(activity!!.resources.getColor(R.color.text_two))
            jjr_ftj_kh.setBackgroundResource(R.drawable.shape_rect_gry02)
        }
        if(isGRselect){
            isGRselect=false
            gr_kh.setTextColor(activity!!.resources.getColor(R.color.text_two))
            gr_kh.setBackgroundResource(R.drawable.shape_rect_gry02)
        }
    }
    private var role = ""
    //1平台客户，2个人客户，3经纪人推荐，4经纪人否推荐.
    private var customerSourceType = ""
    private var roles= ArrayList<TextView>()
    /**
     * 选中第 index 个角色，role 取 index+1；-1 表示取消选择
     */
    fun selectRoles(index: Int){
        for (view in roles){
            view.setTextColor(activity!!.resources.getColor(R.color.text_two))
            view.setBackgroundResource(R.drawable.shape_rect_gry02)
        }
        if(index==-1){
            role=""
            return
        }
        roles.get(index).setTextColor(Color.WHITE)
        roles.get(index).setBackgroundResource(R.drawable.shape_rect_org02)
        role=(index+1).toString()
    }
    /**
     * Titles for the nine pages, replaced as a whole on each successful load.
     */
    var tabs= ArrayList<String>()
    override fun onSuccess(model: T) {
        if (model is RecordListBean) {
            // Each title shows its count, e.g. count0 of 5 gives "待确认(5)". The pages are rebuilt
            // before the pager is moved back to isShowIndex, so that page is the one shown at the
            // end.
            if (model.code.equals("200")) {
                tabs = ArrayList()
                tabs.add("待确认(" + model.count0 + ")")
                tabs.add("已报备(" + model.count1 + ")")
                tabs.add("带看中(" + model.count2 + ")")
                tabs.add("已到访(" + model.count3 + ")")
                tabs.add("已认购(" + model.count4 + ")")
                tabs.add("已成交(" + model.count5 + ")")
                tabs.add("待结佣(" + model.count6 + ")")
                tabs.add("已结佣(" + model.count7 + ")")
                tabs.add("已失效(" + model.count8 + ")")
                viewPager.removeAllViews()
                initFragmentList()
                initTab();
                viewPager.currentItem=isShowIndex
            } else if (model.code.equals("0")&&model.message.equals("请登录用户")) {
                startActivity(Intent(activity, LoginActivity::class.java))
            }else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
                return
            }
        }
        // Hides the loading icon for every other outcome, including other codes and models that
        // are not a RecordListBean.
        load_icon.visibility=View.GONE
    }

    /**
     * On failure only the loading icon is hidden; the current tabs and pages stay as they were.
     */
    override fun onFailed(msg: String?) {
        load_icon.visibility=View.GONE
    }
    private var index=-1
    /**
     * If the pager already has pages, it switches now. Otherwise the index is kept for initTab to
     * apply after the next load.
     */
    fun changeIndex(index: Int){
        if(viewPager!=null)
            if(viewPager.childCount>0) {
                viewPager.currentItem = index
                return
            }
        this.index = index
    }
}
