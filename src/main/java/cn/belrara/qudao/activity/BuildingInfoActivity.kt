/*
 * Shows the details of one real-estate listing in three sections on a single scroll view, with a
 * tab bar kept in step with the scroll position. initData sends the listing id from the intent to
 * the presenter. The presenter was given this activity as its BaseView, so the reply comes back
 * through onSuccess or onFailed. onSuccess copies the decoded fields into the three sections and
 * stores the contact phone that the call button dials. Tapping a tab scrolls to a fixed offset,
 * and scrolling picks the tab from fixed thresholds, so both depend on the layout's section
 * heights.
 */
package cn.belrara.qudao.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.MoreInfoBean
import cn.belrara.qudao.myretrofit.bean.TabEntity
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_building_info.*

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap

@SuppressLint("NewApi")
class BuildingInfoActivity<T> : BaseTitleActivity(), BaseView<T>, View.OnScrollChangeListener {

    /**
     * Holds the last successful response; it is null until onSuccess receives code 200.
     */
    private var data: MoreInfoBean.DataBean? = null

    private val mIconUnselectIds = intArrayOf(R.drawable.tab_home_selector1, R.drawable.tab_home_selector1, R.drawable.tab_home_selector1)

    private val mIconSelectIds = intArrayOf(R.drawable.tab_home_selector1, R.drawable.tab_home_selector1, R.drawable.tab_home_selector1)
    /**
     * Number dialled by call_phone; it stays empty until a successful response, so an earlier tap
     * opens the dialer with a bare "tel:" URI.
     */
    private var phone = ""

    override fun getContent(): String {
        return "楼盘详情"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_building_info
    }

    /**
     * Built with this activity as its view, so results of the requests made here arrive in
     * onSuccess and onFailed.
     */
    private val myPresenter = MyPresenter(this)


    override fun initView() {
        super.initView()

        var mTabEntities = ArrayList<CustomTabEntity>()
        mTabEntities.add(TabEntity("基本信息", mIconSelectIds[0], mIconUnselectIds[0], false))
        mTabEntities.add(TabEntity("销售信息", mIconSelectIds[1], mIconUnselectIds[1], false))
        mTabEntities.add(TabEntity("小区概况", mIconSelectIds[2], mIconUnselectIds[2], false))

        // The three entries are in section order, so tab positions 0 to 2 match the offsets in
        // onTabSelect and the thresholds in onScrollChange.
        vptable.setTabData(mTabEntities)
        vptable.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    scrollview.scrollTo(0, 0)
                } else if (position == 1) {
                    // Offsets are given in dp and converted to pixels; 199dp lies just under the
                    // 200dp threshold in onScrollChange, so tab 1 stays selected after the jump.
                    scrollview.scrollTo(0, ToolUtil.dip2px(this@BuildingInfoActivity, 199F))
                } else if (position == 2) {
                    scrollview.scrollTo(0, ToolUtil.dip2px(this@BuildingInfoActivity, 460F))
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        scrollview.setOnScrollChangeListener(this)


        call_phone.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                var intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone))
                startActivity(intent)
            }

        })
    }

    override fun initData() {
        super.initData()
        var map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["realEstateId"] = intent.getStringExtra("realEstateId")
        map["loginTimestamp"] = Constants.LoginTimestamp
        // The spinner is shown here and hidden in both onSuccess and onFailed, since showLoading
        // and hideLoading do nothing.
        load_icon.visibility=View.VISIBLE
        myPresenter.RealEstateDetail_MoreInformation(map)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onSuccess(model: T) {
        load_icon.visibility=View.GONE
        // Only a MoreInfoBean is handled; any other model type just hides the spinner.
        when (model) {
            is MoreInfoBean -> {
                var bean: MoreInfoBean = model
                if (bean.code.equals("200")) {
                    data = bean.data
                    phone=data!!.contactPhone
                    // Text fields arrive percent-encoded and are decoded before display; the phone
                    // number is used as received.
                    build_name.text = Uri.decode(data!!.basic.name)
                    build_feature.text = Uri.decode(data!!.basic.characteristic)
                    build_average_price.text = Uri.decode(data!!.basic.averagePrice)
                    build_all_price.text = Uri.decode(data!!.basic.sellPrice)
                    build_tenement.text = Uri.decode(data!!.basic.propertyTypeName)
                    build_type.text = Uri.decode(data!!.basic.buildingTypeName)
                    build_age_limit.text = Uri.decode(data!!.basic.propertyRightYears)
                    build_developers.text = Uri.decode(data!!.basic.developer)
                    build_area.text = Uri.decode(data!!.basic.districtStreet)
                    build_address.text = Uri.decode(data!!.basic.realEstateAddress)

                    sale_type.text = Uri.decode(data!!.sales.saleStateName)
                    sales_address.text = Uri.decode(data!!.sales.salesOfficeAddress)
                    house_type.text = Uri.decode(data!!.sales.houseType)
                    open_time.text = Uri.decode(data!!.sales.openingDate)
                    hous_delivery_time.text = Uri.decode(data!!.sales.deliveryDate)

                    cover_proportion.text = Uri.decode(data!!.situation.floorSpace)
                    build_proportion.text = Uri.decode(data!!.situation.coveredArea)
                    plot_ratio.text = Uri.decode(data!!.situation.plotRatio)
                    var df = DecimalFormat("##%")
                    // The rate is a fraction: "0.35" parses to 0.35f, and the percent pattern
                    // multiplies by 100 to show "35%".
                    green_rate.text = df.format(Uri.decode(data!!.situation.greeningRate).toFloat())
                    plann_num.text = Uri.decode(data!!.situation.household) + "户"
                    wy_company.text = Uri.decode(data!!.situation.propertyCompany)
                    wy_fee.text = Uri.decode(data!!.situation.parkingPlace) + "元/m²/月"
                } else if (bean.code.equals("0") && bean.message.equals("请登录用户")) {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility=View.GONE
        ToastUtils.showLong(msg)
    }

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // With a density of 2, scrollY 150px is under 100dp (200px) and selects tab 0, while 300px
        // lies between 200px and 400px and selects tab 1.
        if (scrollY < ToolUtil.dip2px(this, 100F)) {
            vptable.setCurrentTab(0)
        } else if (scrollY < ToolUtil.dip2px(this, 200F)) {
            vptable.setCurrentTab(1)
        } else {
            vptable.setCurrentTab(2)
        }

    }


}
