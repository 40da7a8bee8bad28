/*
 * Collects a subscriber's name, phone, relation, remark and visit photos for one report record,
 * then confirms the subscription in two network stages. Photos come from the camera or the album:
 * PhotoPopwindow posts 110 or 111 to mHandler, the picker result arrives in onActivityResult, and
 * it fills selectList, which GridImageAdapter shows. On submit, local files (paths without "http")
 * are uploaded as multipart parts. The ImageBean reply's returned names are then joined with any
 * remote paths into imgList and sent with ConfirmSubscribe. A BaseBean reply with code 200 closes
 * the screen with RESULT_OK.
 */
package cn.belrara.qudao.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.GridImageAdapter
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.ImageBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.PhotoPopwindow
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.PictureSelectorUtil
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import kotlinx.android.synthetic.main.activity_confirm_buy.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ConfirmBuyActivity<T> : BaseTitleActivity(), BaseView<T>, View.OnClickListener {
    private var adapter: GridImageAdapter? = null
    private var selectList: MutableList<LocalMedia> = ArrayList()
    private var mPhotoPopwindow: PhotoPopwindow? = null
    private val pictureSelectorUtil: PictureSelectorUtil = PictureSelectorUtil()
    override fun setLayoutId(): Int {
        return R.layout.activity_confirm_buy
    }

    private var reportRecordId = ""
    var myPresenter: MyPresenter = MyPresenter(this)
    override fun initView() {
        super.initView()
        // The starting intent must carry "reportRecordId", or this line throws; the id is sent
        // back with the confirmation.
        reportRecordId = intent.getStringExtra("reportRecordId")!!
        build_name.text = intent.getStringExtra("build_name")
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recycler.layoutManager = manager
        // The adapter shares the selectList instance until onActivityResult reassigns it.
        adapter = GridImageAdapter(this, onAddPicClickListener)
        adapter!!.setList(selectList)
        adapter!!.setSelectMax(10)
        recycler.adapter = adapter
        adapter!!.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList.size > 0) {
                    val mediaType: Int = PictureMimeType.pictureToVideo(
                        selectList[position].pictureType
                    )
                    // Only a media type of 1 opens the preview; other types do nothing on tap.
                    if (mediaType == 1) {
                        // 预览图片
                        PictureSelector.create(this@ConfirmBuyActivity).themeStyle(R.style.picture_default_style).openExternalPreview(position,selectList)
                    }
                }
            }
        })
        // The popup reports the user's camera or album choice by posting to mHandler.
        mPhotoPopwindow = PhotoPopwindow(this, mHandler, false)
        submit.setOnClickListener(this)
    }


    // 添加图片跳转
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            // The popup opens only when the write-permission check passes.
            if (ToolUtil.CheckWritePermission(this@ConfirmBuyActivity)) {
                photoPopwindow()
            }
        }
        override fun onDeleteClick() {

        }
    }


    override fun onClick(v: View?) {
        if (v == submit) {
            if (TextUtils.isEmpty(user_name.text.toString())) {
                ToastUtils.showLong("请输入认购人姓名")
                return
            }
            if (TextUtils.isEmpty(user_phone.text.toString())) {
                ToastUtils.showLong("请输入认购人手机号")
                return
            }
            if (TextUtils.isEmpty(user_link.text.toString())) {
                ToastUtils.showLong("请输入与报备人关系")
                return
            }
            // At least one photo is required, whether remote or local.
            if (selectList.size<1) {
                ToastUtils.showLong("请上传da到访图片")
                return
            }
            val builder: MultipartBody.Builder = MultipartBody.Builder()
            // index counts only local files, so part names stay consecutive even when remote paths
            // are skipped. For example, [remote, /a.jpg, /b.jpg] gives fileName1 and fileName2,
            // with count "2".
            var index = 0
            for (media: LocalMedia in selectList) {
                if (!media.path.contains("http")) {
                    index++
                    val file = File(media.path)
                    val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    builder.addFormDataPart("fileName" + index, file.name, requestBody)
                }
            }
            // The spinner is hidden again in onSuccess or onFailed.
            load_icon.visibility = View.VISIBLE
            // The same count, usetype and timestamp go out twice: as a plain map and as text/plain
            // parts.
            val params1: MutableMap<String, Any> = HashMap()
            params1["count"] = index.toString()
            params1["usetype"] = "7"
            params1["loginTimestamp"] = Constants.LoginTimestamp
            val map = HashMap<String, RequestBody>()
            map["count"] = RequestBody.create(MediaType.parse("text/plain"), index.toString())
            map["usetype"] = RequestBody.create(MediaType.parse("text/plain"), "7")
            map["loginTimestamp"] = RequestBody.create(MediaType.parse("text/plain"), Constants.LoginTimestamp)
            val parts = builder.build().parts()
            myPresenter.UploadMultipleImg(params1, map, parts) //提交表单
        }
    }

    /**
     * Hides the keyboard, then toggles the popup: it is shown at the bottom of fl_content, or
     * dismissed if it is already open.
     */
    fun photoPopwindow() {
        ToolUtil.hintKeyBoard(this)
        // 显示或隐藏弹窗
        val photoPopwindow = mPhotoPopwindow
        if (photoPopwindow != null) {
            if (!photoPopwindow.isShowing) {
                photoPopwindow.showAtLocation(findViewById<View>(R.id.fl_content), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            } else {
                photoPopwindow.dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A null result returns and leaves the list unchanged.
                PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> if (data == null) {
                    return
                } else {
                    // The flag set in mHandler decides the outcome: camera results are appended,
                    // while the album picker, which was handed selectList, returns a list that
                    // replaces it.
                    if (Constants.isTakePhoto) {
                        // 图片选择结果回调
                        selectList.addAll(PictureSelector.obtainMultipleResult(data))
                    }else{
                        selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    }
                    // The list is set again because the album branch swaps in a new instance.
                    adapter!!.setList(selectList)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }


    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            // 110 is the camera choice and 111 the album; each sets isTakePhoto for
            // onActivityResult and allows up to 10 pictures.
            when (message.what) {
                110 -> {
                    // 拍照
                    Constants.isTakePhoto = true
                    adapter!!.setSelectMax(10)
                    pictureSelectorUtil.TakePhoto(this@ConfirmBuyActivity, 10,selectList)
                }
                111 ->{
                    // 图库
                    Constants.isTakePhoto = false
                    adapter!!.setSelectMax(10)
                    pictureSelectorUtil.PhotoAlbum(this@ConfirmBuyActivity, 10,selectList)
                }
            }
        }
    }

    override fun onSuccess(model: T) {
        // The spinner is hidden for every reply type, before the type is checked.
        load_icon.visibility = View.GONE
        // BaseBean is the confirmation reply, and ImageBean is the upload reply that starts the
        // confirmation.
        if (model is BaseBean) {
            ToastUtils.showLong(model.message)
            if (model.code == "200") {
                setResult(Activity.RESULT_OK)
                finish()
            }else if(model.code=="0"){
                if (model.message=="请登录用户") {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }else if(model.code=="450"){
                ToolUtil.toLoginAgain(this)
            }
        }else if (model is ImageBean) {
            if (model.code == "200") {
                // An empty data list means no confirmation is sent.
                if (model.data.size > 0) {
                    val nameArr: MutableList<String> = ArrayList()
                    for (item in model.data) {
                        // The element's position picks its field: element 0 gives fileName1 and
                        // element 1 gives fileName2, up to fileName11. Any later elements are
                        // skipped.
                        when (model.data.indexOf(item)) {
                            0 -> nameArr.add(item.fileName1)
                            1 -> nameArr.add(item.fileName2)
                            2 -> nameArr.add(item.fileName3)
                            3 -> nameArr.add(item.fileName4)
                            4 -> nameArr.add(item.fileName5)
                            5 -> nameArr.add(item.fileName6)
                            6 -> nameArr.add(item.fileName7)
                            7 -> nameArr.add(item.fileName8)
                            8 -> nameArr.add(item.fileName9)
                            9 -> nameArr.add(item.fileName10)
                            10 -> nameArr.add(item.fileName11)
                        }
                    }
                    val params1: MutableMap<String, Any> = HashMap()
                    params1["uid"] = Constants.USER_ID
                    params1["reportRecordId"] = reportRecordId
                    params1["username"] = user_name.text.toString()
                    params1["mobile"] = user_phone.text.toString()
                    params1["relationDescription"] = user_link.text.toString()
                    params1["remark"] = user_content.text.toString()
                    // Remote paths come first, then the uploaded names, joined by commas. For
                    // example, remote R with names n1 and n2 gives "R,n1,n2".
                    var image = ""
                    for (item in selectList) {
                        if(item.path.contains("http")){
                            if (!TextUtils.isEmpty(image)) {
                                image = image + "," + item.path
                            }else{
                                image=item.path
                            }
                        }
                    }
                    for (item in nameArr) {
                        if (!TextUtils.isEmpty(image)) {
                            image = "$image,$item"
                        }else{
                            image=item
                        }
                    }
                    params1["imgList"] = image
                    params1["loginTimestamp"] = Constants.LoginTimestamp
                    myPresenter.ConfirmSubscribe(params1)
                }
            }else if(model.code=="0"){
                if (model.message=="请登录用户") {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    ToastUtils.showLong(model.message)
                }
            }else if(model.code=="450"){
                ToolUtil.toLoginAgain(this)
            }
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onFailed(msg: String?) {
        // A failed upload or confirmation hides the spinner and shows the failure message.
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun getContent(): String {
        return "确认认购"
    }


}
