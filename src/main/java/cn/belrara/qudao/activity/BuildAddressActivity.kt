/*
 * Shows a building's place on an AMap map view, with its name, address and a row of six
 * nearby-category labels, one of which can be highlighted. The map view receives the activity's
 * create, resume, pause and destroy calls, each made after the matching super call. initView fills
 * in the name and address from URL-decoded extras, collects the six labels into items, and
 * highlights the one given by the "position" extra. A tap on a label highlights that label
 * instead. initMap adds a marker with its info window already open and moves the camera to it, but
 * only when both coordinate extras are non-empty.
 */
package cn.belrara.qudao.activity

import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.activity_build_address.*

/**
 * 楼盘位置及周边：地图上标出楼盘，下方为周边分类（公交/地铁/教育/医院/银行/美食），
 * "position" 为选中的分类，-1 为不选。
 */
class BuildAddressActivity : BaseTitleActivity(), View.OnClickListener {
    // Each label's index in this list is the position value used by selectItem and by the
    // "position" extra.
    private val items = ArrayList<TextView>()

    override fun getContent(): String = "楼盘位置"

    override fun setLayoutId(): Int = R.layout.activity_build_address

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mapview comes from the content layout, so this follows super.onCreate.
        mapview.onCreate(savedInstanceState)
        initMap()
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

    override fun initView() {
        super.initView()
        build_name.text = Uri.decode(intent.getStringExtra("buildName"))
        build_address.text = Uri.decode(intent.getStringExtra("buildAddress"))
        // The order is the position order of HousingDetailsActivity's category row.
        items.add(bus)
        items.add(subway)
        items.add(education)
        items.add(hospital)
        items.add(bank)
        items.add(food)
        for (item in items) {
            item.setOnClickListener(this)
        }
        selectItem(intent.getIntExtra("position", -1))
    }

    override fun onClick(v: View?) {
        // The tapped label's index in items is its position. For example, tapping hospital selects
        // 3.
        selectItem(items.indexOf(v))
    }

    // Highlights the item at position; -1 leaves none highlighted.
    private fun selectItem(position: Int) {
        for (i in items.indices) {
            // A position outside 0..5, such as the default -1, matches no index, so every label
            // gets the grey colour.
            if (i == position) {
                items[i].setTextColor(resources.getColor(R.color.theme))
            } else {
                items[i].setTextColor(Color.parseColor("#333333"))
            }
        }
    }

    private fun initMap() {
        val aMap = mapview.map
        val latitude = intent.getStringExtra("Latitude")
        val longitude = intent.getStringExtra("Longitude")
        // If either coordinate is missing or empty, no marker is added and the camera is not
        // moved.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            // LatLng takes latitude first.
            val loc = LatLng(latitude!!.toDouble(), longitude!!.toDouble())
            val options = MarkerOptions()
            options.position(loc)
            options.title(Uri.decode(intent.getStringExtra("buildName")))
            options.snippet(Uri.decode(intent.getStringExtra("buildAddress")))
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.locate)))
            // showInfoWindow opens the marker's title and snippet bubble right away, without
            // waiting for a tap on the marker.
            aMap.addMarker(options).showInfoWindow()
            // Jumps straight to the marker, without animation, at zoom level 14.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 14f))
        }
    }
}
