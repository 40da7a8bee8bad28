/*
 * Shows one real-estate project's details. initView builds the fixed layout and click wiring, and
 * initData sends a detail request for the "id" extra through MyPresenter. onSuccess then fills the
 * text views, house-type list, news list and map marker from the returned RealEstateDetailBean.
 * That response is kept in the data field, which the facility tabs and address clicks read to pass
 * coordinates, name and address to BuildAddressActivity. The embedded map view gets every
 * lifecycle callback forwarded, and scrolling past a threshold shows a second title bar.
 */
package cn.belrara.qudao.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.DynamicAdapter
import cn.belrara.qudao.adapter.HengAdapter
import cn.belrara.qudao.adapter.ToolRootClassAdapter
import cn.belrara.qudao.base.BaseActivty
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.RealEstateDetailBean
import cn.belrara.qudao.myretrofit.bean.TabEntity
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_housing_details.*

//楼盘详情界面
@SuppressLint("NewApi")
public class HousingDetailsActivity<T> : BaseActivty(), View.OnScrollChangeListener,
    BaseView<T>, View.OnClickListener {

    // Set only when a RealEstateDetailBean arrives with code "200", so it is null until then. The
    // tab and address click handlers check for null before reading it.
    private var data: RealEstateDetailBean.DataBean? = null

    // Filled from the launching intent in initData and reused as the "realEstateId" extra for the
    // image, info and news screens.
    private var realEstateId: String = ""

    // Receives this activity as its BaseView; request results come back through onSuccess or
    // onFailed.
    private val myPresenter = MyPresenter(this)
    // Assigned and configured once in initMap, so later successful loads reuse it and only add a
    // marker.
    var aMap: AMap? = null
    var toolRootClassAdapter: ToolRootClassAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view is told about each activity lifecycle step here and in onResume, onPause
        // and onDestroy below, keeping it in step with the activity.
        mapview.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun initView() {
        super.initView()
        // Both title bars are offset by the status bar height so they sit below it.
        ToolUtil.setTopMargin02(titleBack, ToolUtil.getStatusBarHeight(this))
        ToolUtil.setTopMargin(my_title, ToolUtil.getStatusBarHeight(this))
        scrollable.setOnScrollChangeListener(this)

        // Six fixed facility tabs. A tapped tab's index, 0 to 5, becomes the "position" extra, so
        // reordering this list changes which index each tab sends.
        val entityList = ArrayList<TabEntity>()
        entityList.add(TabEntity("公交", R.mipmap.gongjiao, 0, true))
        entityList.add(TabEntity("地铁", R.mipmap.ditie, 0, true))
        entityList.add(TabEntity("教育", R.mipmap.jiaoyu, 0, true))
        entityList.add(TabEntity("医院", R.mipmap.yiyuan, 0, true))
        entityList.add(TabEntity("银行", R.mipmap.yinhang, 0, true))
        entityList.add(TabEntity("美食", R.mipmap.meishi, 0, true))
        toolRootClassAdapter = ToolRootClassAdapter(entityList, this, object : ToolRootClassAdapter.onClickBtnListener {
            override fun onClick(position: Int) {
                // Needs data from a successful detail response; until onSuccess stores it, a tap
                // does nothing.
                if (data == null) return
                val intent = Intent(this@HousingDetailsActivity, BuildAddressActivity::class.java)
                intent.putExtra("Longitude", data!!.realEstateLongitude)
                intent.putExtra("Latitude", data!!.realEstateLatitude)
                intent.putExtra("buildName", data!!.name)
                intent.putExtra("buildAddress", data!!.realEstateAddress)
                intent.putExtra("position", position)
                startActivity(intent)
            }

        })
        gv1.setAdapter(toolRootClassAdapter)

        // Starts the scroll view at its top.
        scrollable.fullScroll(View.FOCUS_UP)
        titleLeft.setOnClickListener(this)
        titleBack.setOnClickListener(this)
        more_info.setOnClickListener(this)
        dynamic_more.setOnClickListener(this)
        house_type_more.setOnClickListener(this)
        look_all.setOnClickListener(this)
        build_address.setOnClickListener(this)
        address_more.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // The project id drives the detail request and is forwarded to every child screen opened
        // from here.
        realEstateId = intent.getStringExtra("id")

        // The request carries the stored user id and login timestamp from Constants alongside the
        // project id.
        val map = mapOf(
            Pair("uid", Constants.USER_ID), Pair("realEstateId", realEstateId),
            Pair("loginTimestamp", Constants.LoginTimestamp)
        )
        // The loading icon stays visible until onSuccess or onFailed hides it.
        load_icon.visibility = View.VISIBLE
        myPresenter.RealEstateDetail(map)
    }

    override fun setLayoutId() = R.layout.activity_housing_details

    override fun onClick(v: View?) {
        when (v) {
            titleBack, titleLeft -> finish()
            look_all -> {
                intent = Intent(this, AllImageActivity::class.java)
                intent.putExtra("realEstateId", realEstateId)
                startActivity(intent)
            }
            address_more, build_address -> {
                if (data == null) return
                val intent = Intent(this, BuildAddressActivity::class.java)
                intent.putExtra("Longitude", data!!.realEstateLongitude)
                intent.putExtra("Latitude", data!!.realEstateLatitude)
                intent.putExtra("buildName", data!!.name)
                intent.putExtra("buildAddress", data!!.realEstateAddress)
                // -1 marks an opening from the address row, unlike the tab clicks, which send 0 to
                // 5.
                intent.putExtra("position", -1)
                startActivity(intent)
            }
            more_info -> {
                val intent = Intent(this, BuildingInfoActivity::class.java)
                intent.putExtra("realEstateId", realEstateId)
                startActivity(intent)
            }
            dynamic_more -> {
                val intent = Intent(this, BuildingDynamicActivity::class.java)
                intent.putExtra("realEstateId", realEstateId)
                startActivity(intent)
            }
            house_type_more -> {
            }
        }
    }

    // T is generic, so the response type is checked at runtime: a RealEstateDetailBean fills the
    // screen and a BaseBean updates the follow flag.
    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        when (model) {
            is RealEstateDetailBean -> {
                // The code is compared as a string. Code "0" with the login prompt message opens
                // LoginActivity; any other code leaves the views untouched.
                if (model.code.equals("200")) {
                    data = model.data
                    //绑楼盘图
                    Glide.with(this).load(data!!.firstImg)
                        .apply(RequestOptions().error(R.mipmap.placeholder))
                        .into(image)
                    //楼盘名字
                    image_num.text = Uri.decode(data!!.imgCount)
                    // Text fields arrive percent-encoded and are decoded with Uri.decode before
                    // display.
                    house_name.text = Uri.decode(data!!.name)
                    buy_state.text = Uri.decode(data!!.saleStateName)

                    // Each of the four known sale-state labels gets its own background shape; any
                    // other label keeps the layout's default background.
                    if (Uri.decode(data!!.saleStateName).equals("在售")) {
                        buy_state.setBackgroundResource(R.drawable.shape_rect_blue)
                    } else if (Uri.decode(data!!.saleStateName).equals("售罄")) {
                        buy_state.setBackgroundResource(R.drawable.shape_rect_org)

                    } else if (Uri.decode(data!!.saleStateName).equals("待售")) {
                        buy_state.setBackgroundResource(R.drawable.shape_rect_green)
                    } else if (Uri.decode(data!!.saleStateName).equals("尾盘")) {
                        buy_state.setBackgroundResource(R.drawable.shape_rect_gry)
                    }
                    //标签
                    residence_state.text = Uri.decode(data!!.estateTypeName)
                    residence_state.text = Uri.decode(data!!.estateTypeName)

                    //均价
                    build_money.text = Uri.decode(data!!.averagePrice)
                    //楼盘地址
                    build_address.text = Uri.decode(data!!.realEstateAddress)
                    //实时数据
                    report_num.text = Uri.decode(data!!.allReportCount)
                    visit_num.text = Uri.decode(data!!.allVisitCount)
                    bargain_num.text = Uri.decode(data!!.allReachDealCount)

                    // A one-row horizontal staggered grid, so house types scroll sideways inside
                    // the vertical page.
                    house_type_list.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
                    val adapter = HengAdapter(this, data!!.houseTypeList)
                    adapter.setHasStableIds(true)
                    house_type_list.adapter = adapter

                    /**
                     * 戶型
                     */
                    house_type_num.text = "(" + data!!.houseTypeList.size + ")"
                    /**
                     * 楼盘动态描述
                     */
                    dynamic_list.layoutManager = object : LinearLayoutManager(this) {
                        // With vertical scrolling disabled, the list scrolls only with the outer
                        // scroll view.
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    val mDynamicAdapter = DynamicAdapter(R.layout.dynamic_item, this)
                    dynamic_list.adapter = mDynamicAdapter
                    mDynamicAdapter.setNewData(data!!.newsList)
                    // Marks the list as complete, since only the preview from the detail response
                    // is shown; the full list opens through dynamic_more.
                    mDynamicAdapter.loadMoreEnd()

                    // Shows the server's newscount rather than newsList.size, so the number can
                    // exceed the rows listed.
                    dynamic_num.text = "(" + data!!.newscount + ")"
                    //地图
                    initMap()

                } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                    // A session the server rejects with this message sends the user to log in.
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
            is BaseBean -> {
                ToastUtils.showLong(model.message)
                // On code "200" the stored isFollow flips between "1" and "0"; the server message
                // is toasted whatever the code.
                if (model.code == "200") {
                    if (data!!.isFollow == "1") {
                        data!!.isFollow = "0"
                    } else {
                        data!!.isFollow = "1"
                    }
                } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        }
    }

    // Hides the loading icon and toasts the message, leaving any previously shown data in place.
    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
        load_icon.visibility = View.GONE

    }

    /**
     * 地图
     */
    fun initMap() {
        // Map settings are applied once: zoom 14 with the location layer, location button and zoom
        // controls turned off.
        if (aMap == null) {
            aMap = mapview.map
            aMap!!.mapType = 1
            val zoom = CameraUpdateFactory.zoomTo(14f)
            aMap!!.moveCamera(zoom)
            aMap!!.isMyLocationEnabled = false
            aMap!!.myLocationType = 1
            val setting = aMap!!.uiSettings
            setting.isMyLocationButtonEnabled = false
            setting.isZoomControlsEnabled = false
        }
        val options = MarkerOptions()
        // A marker is placed only when both coordinates are non-empty. For example, an empty
        // latitude leaves the map at zoom 14 on its default centre.
        if (!TextUtils.isEmpty(data!!.realEstateLatitude) && !TextUtils.isEmpty(data!!.realEstateLongitude)) {
            // Coordinates arrive as strings and are parsed to Double for LatLng.
            val loc = LatLng(data!!.realEstateLatitude.toDouble(), data!!.realEstateLongitude.toDouble())
            options.position(loc)
            options.title(Uri.decode(data!!.name))
            options.snippet(Uri.decode(data!!.realEstateAddress))
            options.visible(true)
            options.draggable(false)
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(resources,
                    R.mipmap.locate)))
            options.isFlat = true
            // showInfoWindow opens the marker's title and snippet at once, and the camera then
            // centres on the project at zoom 14.
            aMap!!.addMarker(options).showInfoWindow()
            val zoom = CameraUpdateFactory.newLatLngZoom(loc, 14f)
            aMap!!.moveCamera(zoom)
        }

    }

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The threshold is dip2px(50) plus the status bar height. For example, if dip2px returns
        // 100 and the status bar is 48, the second title appears once scrollY exceeds 148 and
        // hides again at 148 or less.
        if (scrollY > ToolUtil.dip2px(this, 50f) + ToolUtil.getStatusBarHeight(this)) {
            my_title!!.visibility = View.VISIBLE
        } else {
            my_title!!.visibility = View.GONE
        }
    }

}
