/*
 * Shows the subscription details of one report record: name, phone, relation, remark and a
 * horizontal strip of images that can be previewed full screen. initData requests the record named
 * by the intent's reportRecordId. onSuccess fills the text views and passes the image URLs to the
 * adapter. It also wraps them as LocalMedia in selectList, which the preview reads at the same
 * position.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.ImageAdapter
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.SubscribeInfoBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_buy_info.*

import java.util.ArrayList
import java.util.HashMap

class BuyInfoActivity<T> : BaseTitleActivity(), BaseView<T> {
    var adapter: ImageAdapter?=null
    var myPresenter: MyPresenter = MyPresenter(this)
    var imageList: ArrayList<String> = ArrayList()
    /**
     * Matches imageList entry for entry; it is empty until data arrives, which the click handler
     * checks before previewing.
     */
    private var selectList: MutableList<LocalMedia> = ArrayList()
    override fun getContent(): String {
        return "认购信息"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_buy_info
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun initView() {
        super.initView()
        build_name.setText(intent.getStringExtra("build_name"))

        // When a reportRecordId is passed, the submit button is hidden.
        if (!TextUtils.isEmpty(intent.getStringExtra("reportRecordId"))){
            submit.visibility=View.GONE
        }
        var manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recycler.layoutManager = manager

        adapter = ImageAdapter(R.layout.item_image,this)
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (selectList.size > 0) {
                    // pictureToVideo maps the stored picture type to a media kind; only kind 1
                    // opens the previewer, starting at the tapped position.
                    val mediaType = PictureMimeType.pictureToVideo(selectList.get(position).pictureType)
                    when (mediaType) {
                        1 // 预览图片
                        -> PictureSelector.create(this@BuyInfoActivity).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList)

                    }
                }
            }
        })
        recycler.adapter = adapter
    }

    override fun initData() {
        super.initData()
        var map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["reportRecordId"] = intent.getStringExtra("reportRecordId")
        map["loginTimestamp"] =Constants.LoginTimestamp
        // Hidden again in onSuccess and onFailed; onFailed shows no message.
        load_icon.visibility=View.VISIBLE
        myPresenter.BusinessProcessDetail_SubscribeInfo(map)
    }

    override fun onSuccess(model: T) {
        load_icon.visibility=View.GONE
        when (model) {
            is SubscribeInfoBean -> {
                var bean = model as SubscribeInfoBean
                if (bean.code.equals("200")) {
                    user_name.text=Uri.decode(bean.data.username)
                    user_phone.text= bean.data.mobile
                    user_link.text=Uri.decode(bean.data.relationDescription)
                    user_content.text=Uri.decode(bean.data.remark)
                    // Both lists are replaced rather than appended to, so a repeated response does
                    // not duplicate images and positions stay aligned with the adapter.
                    imageList=bean.data.imgList as ArrayList<String>
                    selectList = ArrayList()
                    for (s:String in imageList){
                        var media=LocalMedia()
                        media.setPath(s)
                        selectList.add(media)
                    }
                    // The adapter gets the same list the LocalMedia entries were built from, so a
                    // tapped position indexes the matching entry in selectList.
                    adapter!!.setNewData(imageList)
                } else if (bean.code.equals("0") && bean.message.equals("请登录用户")) {
                    startActivity(Intent(this, LoginActivity::class.java))
                }else if (bean.code.equals("450")){
                    // Code 450 goes through ToolUtil.toLoginAgain instead of opening LoginActivity
                    // directly.
                    ToolUtil.toLoginAgain(this)
                }
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility=View.GONE
    }
}
