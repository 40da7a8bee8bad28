/*
 * A photo album screen for one real estate id, grouped into tabs. initView requests the album with
 * realEstateId and loginTimestamp and shows the load_icon overlay. On a "200" reply, each album
 * type becomes a tab labelled with its decoded name and image count. Its nested image groups are
 * flattened into one list. A TypePhotoFragment per tab receives that list as JSON, and the
 * fragments feed a ViewPager tied to a SlidingTabLayout. The page from the "position" extra is
 * then selected.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import cn.belrara.qudao.R
import cn.belrara.qudao.base.BasePageFragmentAdapter
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.fragment.TypePhotoFragment
import cn.belrara.qudao.myretrofit.bean.RealEstateAlbum01Bean
import cn.belrara.qudao.myretrofit.bean.RealEstateAlbumBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import java.util.ArrayList

class AllImageActivity<T> : BaseTitleActivity(), BaseView<T> {
    /**
     * Holds one fragment per tab. It stays null until the first successful reply runs
     * initFragmentList.
     */
    private var list: MutableList<Fragment>? = null
    /**
     * tabs and dataList are rebuilt together and stay index-aligned: tabs[i] labels dataList[i].
     */
    private var tabs: ArrayList<String> = ArrayList()
    private var dataList: ArrayList<RealEstateAlbum01Bean.DataBean> = ArrayList()
    private var realEstateId = ""
    private val myPresenter = MyPresenter(this as BaseView<Any>)
    override fun initView() {
        super.initView()
        realEstateId = intent.getStringExtra("realEstateId")
        var map = HashMap<String, Any>()
        map.put("realEstateId", realEstateId)
        val loginTimestamp = Constants.LoginTimestamp
        map.put("loginTimestamp", loginTimestamp)
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        myPresenter.RealEstateAlbum(map)
    }

    fun initFragmentList() {
        list = ArrayList<Fragment>()
        // Each fragment's index comes from tabs.indexOf, which returns the first matching label.
        // Two tabs with identical text would both get the first one's bean.
        for (i in tabs) {
            val fragment = TypePhotoFragment()
            Bundle().run {
                // The flattened bean is handed over as a JSON string under the argument key
                // "bean".
                putString("bean", GsonUtils.beanToJson(dataList[tabs.indexOf(i)]))
                fragment.arguments = this
            }
            list!!.add(fragment)
        }
    }

    fun getPagerAdapter(): BasePageFragmentAdapter {
        // Page titles are read from tabs by position, so tabs must be filled before this adapter
        // is used.
        return object : BasePageFragmentAdapter(this.supportFragmentManager, this, list) {
            override fun getPagetitle(position: Int): CharSequence {
                return tabs[position]
            }
        }
    }

    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is RealEstateAlbumBean) {
            if (model.code == "200") {
                val data = model.data as ArrayList<RealEstateAlbumBean.DataBean>
                tabs = ArrayList()
                for (i in data) {
                    // A type whose decoded name is X and whose imgCount is 5 gives the label
                    // "X(5)". The count shown is the server's imgCount, not the size of the
                    // flattened list.
                    tabs.add(Uri.decode(i.typeName) + "(" + i.imgCount + ")")
                }
                dataList = ArrayList()
                for (i in data) {
                    val dataBean = RealEstateAlbum01Bean.DataBean()
                    val imgs = ArrayList<RealEstateAlbum01Bean.DataBean.ImgBean>()
                    // Flattens the groups. A type with one group of 3 images and another of 2
                    // yields 5 ImgBeans, each tagged with its own group's name.
                    for (j in i.imgs) {
                        for (k in j.imgList) {
                            val imgBean = RealEstateAlbum01Bean.DataBean.ImgBean()
                            imgBean.name = j.name
                            imgBean.img = k
                            imgs.add(imgBean)
                        }
                    }
                    dataBean.imgs = imgs
                    dataList.add(dataBean)
                }
                // Fragments and the adapter are built only after both lists are complete, because
                // both read tabs and dataList.
                initFragmentList()
                val pagerAdapter = getPagerAdapter()
                val viewPager = findViewById<ViewPager>(R.id.viewPager)
                viewPager.setAdapter(pagerAdapter)
                val tabLayout: SlidingTabLayout = findViewById(R.id.vptable)
                tabLayout.setViewPager(findViewById<ViewPager>(R.id.viewPager))
                // With no "position" extra, the first tab is selected.
                viewPager.setCurrentItem(intent.getIntExtra("position",0))
            } else if (model.code == "0") {
                if (model.message == "请登录用户") {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }

        }
    }

    override fun onFailed(msg: String?) {
        // On failure, the message is toasted and no tabs or pages are built.
        ToastUtils.showLong(msg)
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_all_image
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getContent(): String {
        return "全部图片"
    }

}
