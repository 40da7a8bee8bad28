/*
 * Drives a confirm-visit screen in which the user gathers photos into a grid and submits them
 * against the record id passed in by the caller. The popup is given mHandler, which opens the
 * camera or the album when it receives code 110 or 111; onActivityResult then merges the picked
 * media into selectList, the list this screen and the grid adapter share. Submit uploads only the
 * local files as multipart parts. onSuccess dispatches on the response type: an ImageBean with the
 * uploaded names triggers ConfirmVisit with a comma-joined image string, and a BaseBean with code
 * 200 closes the screen with RESULT_OK.
 */
package cn.belrara.qudao.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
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
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_confirm_visit.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

//确认到访
class ConfirmVisitActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {

    override fun getContent(): String = "确认到访"
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun setLayoutId(): Int = R.layout.activity_confirm_visit

    private var mPhotoPopwindow: PhotoPopwindow? = null
    private var adapter: GridImageAdapter? = null
    private val pictureSelectorUtil = PictureSelectorUtil()
    private var selectList: MutableList<LocalMedia> = mutableListOf()

    private var reportRecordId = ""
    var myPresenter = MyPresenter(this)

    override fun initView() {
        super.initView()

        // Kept for the ConfirmVisit request that follows a successful image upload.
        reportRecordId = intent.getStringExtra("reportRecordId")

        recycler.layoutManager = GridLayoutManager(this, 4)
        adapter = GridImageAdapter(this, onAddPicClickListener)
        adapter!!.setList(selectList)
        // Ten matches the maximum count passed to the picker in mHandler.
        adapter!!.setSelectMax(10)
        recycler.adapter = adapter

        // 点击预览图片
        adapter!!.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList.size > 0) {
                    val media = selectList[position]
                    val pictureType = media.pictureType

                    // Only mediaType 1 opens the external preview; any other type is ignored on
                    // click.
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        1 -> // 预览图片
                            PictureSelector.create(this@ConfirmVisitActivity).themeStyle(R.style.picture_default_style).openExternalPreview(
                                position,
                                selectList
                            )
                    }
                }
            }
        })

        //拍照或相册选择弹窗
        mPhotoPopwindow = PhotoPopwindow(this, mHandler, false)

        submit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v) {

            submit -> {
                // At least one grid entry is required, but it may be an already-remote path.
                if ( selectList.size < 1) {
                    ToastUtils.showLong("请上传到访图片")
                } else {
                    val multipartBody  = MultipartBody.Builder()
                    var i = 0
                    selectList.forEach {
                        if ( !it.path.contains("http")) {
                            i++
                            val file = File(it.path)
                            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                            multipartBody.addFormDataPart("fileName$i", file.name, requestBody)
                        }
                    }
                    // The loading indicator is hidden again in both onSuccess and onFailed.
                    load_icon.visibility =View.VISIBLE
                    // The same three fields go both as a plain map and, below, as text/plain
                    // request bodies. Both forms are passed to UploadMultipleImg.
                    val options1: MutableMap<String,Any> = HashMap()
                    options1["count"] = i.toString()
                    options1["usetype"] = "6"
                    options1["loginTimestamp"] = Constants.LoginTimestamp
                    val options2: MutableMap<String, RequestBody> = HashMap()
                    val count = RequestBody.create(MediaType.parse("text/plain"), i.toString())
                    val usetype = RequestBody.create(MediaType.parse("text/plain"), "6")
                    val loginTimestamp = RequestBody.create(MediaType.parse("text/plain"), Constants.LoginTimestamp)
                    options2["count"] = count
                    options2["usetype"] = usetype
                    options2["loginTimestamp"] = loginTimestamp

                    // Only the parts list of the built body is sent, not the body itself.
                    val parts: MutableList<MultipartBody.Part> = multipartBody.build().parts()
                    myPresenter.UploadMultipleImg(options1, options2, parts)
                }
            }
        }
    }

    //添加图片
    private val onAddPicClickListener = object :GridImageAdapter.onAddPicClickListener{
        override fun onAddPicClick() {
            photoPopwindow()
        }
        override fun onDeleteClick() {}
    }

    //打开获取照片或者拍照的弹框
    fun photoPopwindow() {
        ToolUtil.hintKeyBoard(this)
        if (mPhotoPopwindow != null) {
            // Tapping add while the popup is open closes it instead of reopening it.
            if (mPhotoPopwindow!!.isShowing) {
                mPhotoPopwindow!!.dismiss()
            }else{
                mPhotoPopwindow!!.showAtLocation(fl_content, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        }
    }

    //获取拍照或者照片的回调
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                //照相回调接口
                110 -> {
                    // onActivityResult reads this flag to decide whether the picked media are
                    // appended to selectList or replace it.
                    Constants.isTakePhoto = true
                    adapter!!.setSelectMax(10)
                    pictureSelectorUtil.TakePhoto(this@ConfirmVisitActivity, 10, selectList)
                }

                //相册回调
                111 -> {
                    // An album pick replaces the whole selection (see onActivityResult), so
                    // selectList is passed here along with the limit of ten.
                    Constants.isTakePhoto = false
                    adapter!!.setSelectMax(10)
                    pictureSelectorUtil.PhotoAlbum(this@ConfirmVisitActivity, 10, selectList)
                }
            }
        }
    }

    override fun onSuccess(model: T) {
        // Clears the indicator for both the upload response and the confirm response, since both
        // arrive here.
        load_icon.visibility =View.GONE
        when(model) {

            is BaseBean -> {
                // The server message is shown for every BaseBean, including the success case.
                ToastUtils.showLong(model.message)
                // Only code 200 finishes the screen. Code 0 with the login message, or code 450,
                // sends the user to log in, and the screen stays open.
                if ( model.code == "200") {
                    setResult(Activity.RESULT_OK)
                    finish()
                }else if (model.code == "0" && model.message == "请登录用户") {
                    startActivity( Intent(this, LoginActivity::class.java ) )
                } else if ( model.code == "450" )  {
                    ToolUtil.toLoginAgain(this)
                }
            }

            is ImageBean -> {
                if (model.code == "200") {
                    // An empty data list ends here with no confirm request and no message, while
                    // the loading indicator is already hidden.
                    if (model.data!!.size > 0) {
                        val imgList = mutableListOf<String>()
                        model.data!!.forEach {
                            // The position of each element picks which fileNameN field it
                            // supplies: element 0 gives fileName1, and so on up to element 10
                            // giving fileName11. Elements past index 10 add nothing.
                            when (model.data!!.indexOf(it)) {
                                0 -> imgList.add(it.fileName1)
                                1 -> imgList.add(it.fileName2)
                                2 -> imgList.add(it.fileName3)
                                3 -> imgList.add(it.fileName4)
                                4 -> imgList.add(it.fileName5)
                                5 -> imgList.add(it.fileName6)
                                6 -> imgList.add(it.fileName7)
                                7 -> imgList.add(it.fileName8)
                                8 -> imgList.add(it.fileName9)
                                9 -> imgList.add(it.fileName10)
                                10 -> imgList.add(it.fileName11)
                            }
                        }

                        val options: MutableMap<String, Any> = HashMap()
                        options["uid"] = Constants.USER_ID
                        options["reportRecordId"] = reportRecordId
                        var img = ""
                        selectList.forEach {
                            if ( it.path.contains("http") ) {
                                if (!TextUtils.isEmpty(img)) {
                                    img = "$img,${it.path}"
                                } else {
                                    img = it.path
                                }
                            }
                        }
                        imgList.forEach {
                            if (!TextUtils.isEmpty(img)) {
                                img = "$img,$it"
                            } else {
                                img = it
                            }
                        }

                        options["visitImg"] = img
                        options["loginTimestamp"] = Constants.LoginTimestamp

                        myPresenter.ConfirmVisit(options)
                    }
                } else if (model.code == "0" && model.message == "请登录用户") {
                    startActivity( Intent(this, LoginActivity::class.java ) )
                } else if ( model.code == "450" )  {
                    ToolUtil.toLoginAgain(this)
                } else {
                    ToastUtils.showLong(model.message)
                }
            }
        }
    }

    /**
     * Handles failures of either request the same way.
     */
    override fun onFailed(msg: String?) {
        load_icon.visibility =View.GONE
        ToastUtils.showLong(msg)
    }

    //照相或从相册里获取照片
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result from the picker or the camera is handled; any other request
        // code falls through to the base class only.
        if (resultCode == Activity.RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
            // 图片、视频、音频选择结果回调
            if (data == null) return
            // A camera shot adds to the existing selection. An album result replaces the list
            // object itself with the picker's returned list.
            if (Constants.isTakePhoto) {
                selectList.addAll(PictureSelector.obtainMultipleResult(data))
            } else {
                selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            }
            // The adapter has to be given the list again, because the album branch may have
            // swapped selectList for a new object.
            adapter!!.setList(selectList)
            adapter!!.notifyDataSetChanged()
        }
    }


}
