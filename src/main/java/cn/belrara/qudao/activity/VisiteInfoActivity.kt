/*
 * Shows the images recorded for one visit. initData asks MyPresenter for the visit details of the
 * reportRecordId passed in the Intent, and onSuccess loads the returned image paths into a
 * five-column grid. A parallel selectList of LocalMedia is built from the same paths and feeds the
 * full-screen preview opened when an item's child view is clicked. Both lists must therefore be
 * rebuilt together to keep grid positions aligned.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.ImageAdapter
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.VisitInfoBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

class VisiteInfoActivity<T> : BaseTitleActivity(), BaseView<T> {
    override fun onFailed(msg: String?) {
    }

    /**
     * Holds one LocalMedia per image path, in the same order as datalist, so a grid position
     * indexes both lists.
     */
    private var selectList: MutableList<LocalMedia> = mutableListOf()
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onSuccess(model: T) {
        if (model is VisitInfoBean) {
            model.run {
                if (code == "200") {
                    datalist = data.imgList
                    // The list is replaced rather than appended to, so a repeated response does
                    // not duplicate entries. Only path is set on each LocalMedia.
                    selectList = mutableListOf()
                    for (addpic in datalist) {
                        selectList.add(LocalMedia().apply {
                            path = addpic

                        })
                    }
                    // mAdapter must already have been created by initView, or the !! throws.
                    // loadMoreEnd marks the list as complete, since no further page is ever
                    // requested.
                    mAdapter!!.setNewData(datalist)
                    mAdapter!!.loadMoreEnd()
                } else if (code == "0" && message == "请登录用户") {
                    startActivity(Intent(this@VisiteInfoActivity, LoginActivity::class.java))
                } else if (code == "450") {
                    // Code "450" is handed to ToolUtil.toLoginAgain. Other codes are ignored, and
                    // onFailed does nothing either.
                    ToolUtil.toLoginAgain(this@VisiteInfoActivity)
                    return
                }
            }
        }
    }

    var mAdapter: ImageAdapter? = null
    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this@VisiteInfoActivity, 5)
        mAdapter = ImageAdapter(R.layout.item_image, this@VisiteInfoActivity)
        mAdapter!!.setOnItemChildClickListener { allAdapter, view, position ->
            if (selectList.size > 0) {
                val media = selectList[position]
                val pictureType = media.pictureType
                val mediaType = PictureMimeType.pictureToVideo(pictureType)
                when (mediaType) {
                    1 ->                         // 预览图片
                        PictureSelector.create(this@VisiteInfoActivity)
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, selectList)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    var datalist = ArrayList<String>()
    var myPresenter: MyPresenter = MyPresenter(this)

    override fun initData() {
        super.initData()
        var map: MutableMap<String, Any> = mutableMapOf()
        map.put("uid", Constants.USER_ID)
        // The record id is read from the launching Intent's reportRecordId extra.
        map.put("reportRecordId", intent.getStringExtra("reportRecordId"))
        map.put("loginTimestamp", Constants.LoginTimestamp)
        myPresenter.BusinessProcessDetail_VisitInfo(map)
    }

    override fun getContent(): String {
        return "到访信息"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_visite_info
    }
}
