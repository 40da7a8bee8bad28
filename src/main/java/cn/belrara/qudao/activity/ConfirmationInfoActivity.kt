/*
 * Shows the deal details of one report record, with its images in a horizontal strip that can be
 * opened in a full-screen preview. initView sets the building name and hides the submit button
 * when a reportRecordId extra is present. It also builds the empty image list. initData shows the
 * loader and asks the presenter for the record; the result comes back through onSuccess or
 * onFailed. onSuccess fills the text views and replaces imageList. It then rebuilds selectList
 * with one LocalMedia per URL in the same order, because a tap's adapter position is used to index
 * selectList.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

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

import java.util.ArrayList
import java.util.HashMap

/*
成交信息
 */
class ConfirmationInfoActivity<T> : BaseTitleActivity() ,BaseView<T>{

    var adapter: ImageAdapter? = null
    var imageList = ArrayList<String>()
    private var selectList: MutableList<LocalMedia> = ArrayList()
    /**
     * The presenter is built with this activity, which implements BaseView and so provides
     * onSuccess and onFailed.
     */
    var myPresenter: MyPresenter= MyPresenter(this);
    override fun setLayoutId(): Int {
        return R.layout.activity_confirmation_info
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.build_name).setText(intent.getStringExtra("build_name"))

        // Any non-empty reportRecordId hides the submit button, so a screen opened for an existing
        // record is read-only here.
        if (!TextUtils.isEmpty(intent.getStringExtra("reportRecordId"))){
            findViewById<TextView>(R.id.submit).visibility=View.GONE
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        findViewById<RecyclerView>(R.id.recycler).setLayoutManager(layoutManager)
        adapter = ImageAdapter(R.layout.item_image,this)
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // selectList stays empty until a successful response, so taps on the list before
                // then do nothing.
                if (selectList.size > 0) {
                    val media = selectList[position]
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    // Only a mapped type of 1 opens the preview; any other value is ignored.
                    when (mediaType) {
                        1 ->
                            // 预览图片
                            PictureSelector.create(this@ConfirmationInfoActivity)
                                    .themeStyle(R.style.picture_default_style) // xml设置主题
                                    .openExternalPreview(position, selectList);
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler).setAdapter(adapter)
        // imageList is still empty here, so the strip starts blank until onSuccess supplies data.
        adapter!!.setNewData(imageList)
    }

    override fun initData() {
        super.initData()
        val hashMap=HashMap<String,Any>()
        hashMap.put("uid", Constants.USER_ID)
        hashMap.put("reportRecordId", intent.getStringExtra("reportRecordId"))
        hashMap.put("loginTimestamp", Constants.LoginTimestamp)
        findViewById<LinearLayout>(R.id.load_icon).visibility=View.VISIBLE
        myPresenter.BusinessProcessDetail_ReachDealInfo(hashMap)
    }

    override fun getContent(): String {
        return "成交信息"
    }

    override fun showLoading() {

    }

    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility=View.GONE
        if (model is SubscribeInfoBean) {
            if (model.code == "200") {
                // The views named user_* are reused for room number, area, final price and remark;
                // all but coveredArea are URL-decoded first.
                findViewById<TextView>(R.id.user_name).setText(Uri.decode(model.data.roomNumber))
                findViewById<TextView>(R.id.user_phone).setText(model.data.coveredArea)
                findViewById<TextView>(R.id.user_link).setText(Uri.decode(model.data.finalPrice))
                findViewById<TextView>(R.id.user_content).setText(Uri.decode(model.data.remark))
                imageList = model.data.imgList as ArrayList<String>
                // A fresh list is used so each response gives exactly one entry per URL; for
                // example, 3 URLs make media at positions 0 to 2, matching the adapter rows.
                selectList=ArrayList()
                for (url in imageList){
                    val media=LocalMedia()
                    media.setPath(url)
                    selectList.add(media)
                }
                adapter!!.setNewData(imageList)
            } else {
                // Code "0" opens login only when the message matches the fixed login prompt; "450"
                // hands off to toLoginAgain; any other code just leaves the loader hidden.
                if (model.code == "0") {
                    if (model.message == "请登录用户"){
                        startActivity(Intent(this,LoginActivity::class.java))
                    }
                }else if (model.code=="450"){
                    ToolUtil.toLoginAgain(this)
                }
            }
        }
    }

    /**
     * A failed request only hides the loader and shows no message.
     */
    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).visibility=View.GONE
    }

    override fun hideLoading() {

    }

}
