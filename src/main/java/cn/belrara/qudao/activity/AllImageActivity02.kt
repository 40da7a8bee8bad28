/*
 * Shows a paged image viewer built from launch extras: initView builds one TypePhoto02Fragment
 * that carries the image list, captions and start position, wraps it in a BasePageFragmentAdapter,
 * and binds that adapter to viewPager and the vptable tab strip. The intent's title extra gives
 * the single page its title, and when that extra is empty the tab strip is hidden.
 */
package cn.belrara.qudao.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BasePageFragmentAdapter
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.fragment.TypePhoto02Fragment

import kotlinx.android.synthetic.main.activity_all_image.*

/**
 * 全部图片
 */
class AllImageActivity02 : BaseTitleActivity() {
    // Stays null until initFragmentList runs, and initView fills it before it reads pagerAdapter.
    private var list: MutableList<Fragment>? = null
    override fun getContent(): String {
        return "全部图片"
    }

    override fun setLayoutId(): Int = R.layout.activity_all_image
    override fun initView() {
        super.initView()
        initFragmentList()
        val pagerAdapter = pagerAdapter
        viewPager.adapter = pagerAdapter
        vptable.setViewPager(viewPager)
        viewPager.currentItem = intent.getIntExtra("position", 0)
        if (TextUtils.isEmpty(intent.getStringExtra("title"))){
            vptable.visibility= View.GONE
        }
    }

    fun initFragmentList() {
        list = ArrayList()
        val fragment = TypePhoto02Fragment()
        val bundle = Bundle()
        // Intent extras are renamed on the way into the fragment arguments: imageList becomes
        // imgList and intro becomes name.
        bundle.putStringArrayList("imgList", intent.getStringArrayListExtra("imageList"))
        bundle.putStringArrayList("name", intent.getStringArrayListExtra("intro"))
        bundle.putInt("position", intent.getIntExtra("position", 0))
        fragment.arguments=bundle
        list!!.add(fragment)
    }

    val pagerAdapter: BasePageFragmentAdapter
        get(){
           return object : BasePageFragmentAdapter(supportFragmentManager, this@AllImageActivity02, list) {
                override fun getPagetitle(position: Int): CharSequence {
                    return intent.getStringExtra("title") ?: ""

                }
            }
        }
}
