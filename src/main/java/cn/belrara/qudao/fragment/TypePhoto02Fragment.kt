/*
 * Shows a swipeable set of images passed in as argument lists, one PhotoFragment per image URL
 * with the name at the same index, starting on the page given by "position". initFragmentList
 * builds the list of fragments that getPagerAdapter hands to the adapter.
 */
package cn.belrara.qudao.fragment

import android.support.v4.app.Fragment

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BasePageFragmentAdapter
import cn.belrara.qudao.base.BasePagerFragment

class TypePhoto02Fragment : BasePagerFragment() {

    private var list: ArrayList<Fragment> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.type_photo_fragment
    }

    override fun initView() {
        super.initView()
        // Missing arguments make the !! throw here; a missing "position" key reads as 0, the first
        // page.
        viewPager.currentItem = arguments!!.getInt("position")
    }

    override fun initFragmentList() {
        val imgList = arguments!!.getStringArrayList("imgList")
        val nameList = arguments!!.getStringArrayList("name")
        list = ArrayList<Fragment>()
        imgList!!.forEachIndexed { index, it ->
            // Each image gets the name at its own index, so nameList needs at least as many
            // entries as imgList.
            list.add(PhotoFragment.newInstance(it,nameList!![index]))
        }
    }

    override fun getPagerAdapter(): BasePageFragmentAdapter {
        return object : BasePageFragmentAdapter(childFragmentManager, activity, list) {
            override fun getPagetitle(position: Int): CharSequence {
                // Pages have no titles, so every position gets an empty string.
                return ""
            }
        }
    }
}
