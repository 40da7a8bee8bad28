/*
 * Shows a swipeable album: the "bean" argument is JSON parsed into a
 * RealEstateAlbum01Bean.DataBean, and each entry of its imgs becomes a PhotoFragment with its
 * image and URL-decoded name. initFragmentList fills the list that getPagerAdapter passes to the
 * adapter, without page titles.
 */
package cn.belrara.qudao.fragment

import android.net.Uri
import android.support.v4.app.Fragment

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BasePageFragmentAdapter
import cn.belrara.qudao.base.BasePagerFragment
import cn.belrara.qudao.myretrofit.bean.RealEstateAlbum01Bean
import cn.belrara.qudao.util.GsonUtils

class TypePhotoFragment : BasePagerFragment() {

    private var list: ArrayList<Fragment> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.type_photo_fragment
    }

    override fun initFragmentList() {
        val bean = GsonUtils.jsonToBean(arguments!!.getString("bean"), RealEstateAlbum01Bean.DataBean::class.java) as RealEstateAlbum01Bean.DataBean
        list = ArrayList<Fragment>()
        // A null imgs throws here, and an empty one leaves the pager with no pages.
        bean.imgs!!.forEach {
            // Uri.decode turns percent escapes back into characters, so a name stored as "a%20b"
            // is shown as "a b".
            list.add(PhotoFragment.newInstance(it.img,Uri.decode(it.name)))
        }
    }

    override fun getPagerAdapter(): BasePageFragmentAdapter {
        return object : BasePageFragmentAdapter(childFragmentManager, activity, list) {
            override fun getPagetitle(position: Int): CharSequence {
                return ""
            }
        }
    }
}
