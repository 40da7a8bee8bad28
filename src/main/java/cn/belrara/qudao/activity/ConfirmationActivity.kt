/*
 * Confirms a reported deal in two network steps. The user enters room number, area, total price
 * and remark and picks up to 10 images. The photo popup messages mHandler, which opens the camera
 * or album, and onActivityResult merges the picked media into selectList, the list the grid
 * adapter shows. Submitting validates the fields and uploads only local images through
 * MyPresenter. An ImageBean reply then makes onSuccess join remote paths with the returned file
 * names and send ConfirmReachDeal, and a later BaseBean with code 200 sets RESULT_OK and closes
 * the screen.
 */
package cn.belrara.qudao.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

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

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ConfirmationActivity<T> : BaseTitleActivity(), BaseView<T>, View.OnClickListener {
    private var adapter: GridImageAdapter? = null
    private var mPhotoPopwindow: PhotoPopwindow? = null
    private val pictureSelectorUtil = PictureSelectorUtil()
    /**
     * Holds every picked image, both local files and paths containing "http"; the adapter shows
     * it, and album results replace the reference, so the adapter must be handed it again after
     * each change.
     */
    private var selectList: MutableList<LocalMedia> = ArrayList()
    /**
     * The presenter reports back through this class's BaseView methods, so every request ends in
     * onSuccess or onFailed.
     */
    var myPresenter: MyPresenter = MyPresenter(this)
    private var reportRecordId = ""
    override fun getContent(): String {
        return "确认成交"
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        // The launching code must supply the reportRecordId extra; it is held here until the deal
        // confirmation request is built.
        reportRecordId = intent.getStringExtra("reportRecordId")
        findViewById<TextView>(R.id.build_name).text = intent.getStringExtra("build_name")
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler).layoutManager = manager
        adapter = GridImageAdapter(this@ConfirmationActivity, onAddPicClickListener)
        adapter!!.setList(selectList)
        // Ten matches the count passed to the picker in mHandler, so the grid and the picker agree
        // on the limit.
        adapter!!.setSelectMax(10)
        findViewById<RecyclerView>(R.id.recycler).adapter = this.adapter!!
        adapter!!.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // The position indexes selectList directly. Only media that the picture library
                // classifies as type 1 opens the external preview, and other types do nothing on
                // tap.
                if (selectList.size > 0) {
                    val media = selectList[position]
                    val pictureType = media.pictureType
                    when (PictureMimeType.pictureToVideo(pictureType)) {
                        1 ->
                            PictureSelector.create(this@ConfirmationActivity)
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, selectList)
                    }
                }
            }
        })
        // The popup is given mHandler, whose messages 110 and 111 start the camera or the album.
        mPhotoPopwindow = PhotoPopwindow(this@ConfirmationActivity, mHandler, false)
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
    }

    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                val hasWritePermission: Boolean =
                    ToolUtil.CheckWritePermission(this@ConfirmationActivity)
                // Without write permission the tap does nothing here, and the popup is not shown.
                if (hasWritePermission) {
                    photoPopwindow()
                }
            }

            override fun onDeleteClick() {}
        }


    override fun onClick(v: View?) {
        // Compares the view by identity because submit is the only view registered with this
        // listener.
        if (v == findViewById<TextView>(R.id.submit)) {
            if (TextUtils.isEmpty(
                    findViewById<EditText>(R.id.user_name)
                        .text.toString()
                )
            ) {
                ToastUtils.showLong("请输入房间号")
                return
            }
            if (TextUtils.isEmpty(
                    findViewById<EditText>(R.id.user_phone)
                        .text.toString()
                )
            ) {
                ToastUtils.showLong("请输入面积")
                return
            }
            if (TextUtils.isEmpty(
                    findViewById<EditText>(R.id.user_link).text.toString()
                )
            ) {
                ToastUtils.showLong("请输入总价")
                return
            }
            if (TextUtils.isEmpty(
                    findViewById<EditText>(R.id.user_link).text.toString()
                )
            ) {
                ToastUtils.showLong("请输入总价")
                return
            }
            if (selectList.size < 1) {
                ToastUtils.showLong("请上传da到访图片")
                return
            }
            // Each local file becomes a part named fileName1, fileName2 and so on in upload order.
            // For example, three picks with one remote path give count 2 and the parts fileName1
            // and fileName2.
            val builder = MultipartBody.Builder()
            var count = 0
            // Only local files are uploaded; remote paths are sent later as-is
            for (media in selectList) {
                if (!media.path.contains("http")) {
                    count += 1
                    val file = File(media.path)
                    val body = RequestBody
                        .create(MediaType.parse("multipart/form-data"), file)
                    builder.addFormDataPart("fileName$count", file.name, body)
                }
            }
            // The loading overlay stays visible until onSuccess or onFailed hides it.
            findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
            // The same three values travel twice, as plain params and as text/plain bodies, and
            // UploadMultipleImg receives both forms along with the file parts.
            val params: MutableMap<String, Any> = HashMap()
            params["count"] = count.toString()
            params["usetype"] = "8"
            params["loginTimestamp"] = Constants.LoginTimestamp
            val bodyMap = HashMap<String, RequestBody>()
            val countBody: RequestBody =
                RequestBody.create(MediaType.parse("text/plain"), count.toString())
            val usetype: RequestBody =
                RequestBody.create(MediaType.parse("text/plain"), "8")
            val loginTimestamp: RequestBody =
                RequestBody.create(
                    MediaType.parse("text/plain"),
                    Constants.LoginTimestamp
                )
            bodyMap["count"] = countBody
            bodyMap["usetype"] = usetype
            bodyMap["loginTimestamp"] = loginTimestamp
            val parts = builder.build().parts()
            myPresenter.UploadMultipleImg(params, bodyMap, parts)
        }
    }

    fun photoPopwindow() {
        ToolUtil.hintKeyBoard(this@ConfirmationActivity)
        // A second tap on the add button while the popup is open dismisses it instead of opening
        // it again.
        if (mPhotoPopwindow != null) {
            if (!mPhotoPopwindow!!.isShowing) {
                mPhotoPopwindow!!.showAtLocation(
                    findViewById<LinearLayout>(R.id.fl_content),
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0
                )
            } else {
                mPhotoPopwindow!!.dismiss()
            }
        }
    }

    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                110 -> {
                    // Constants.isTakePhoto is set before the picker opens, because
                    // onActivityResult reads it to decide whether to append the result or replace
                    // the list.
                    Constants.isTakePhoto = true
                    adapter!!.setSelectMax(10)
                    pictureSelectorUtil.TakePhoto(
                        this@ConfirmationActivity,
                        10,
                        selectList
                    )
                }
                111 -> {
                    Constants.isTakePhoto = false
                    adapter!!.setSelectMax(10)
                    pictureSelectorUtil.PhotoAlbum(
                        this@ConfirmationActivity,
                        10,
                        selectList
                    )
                }
            }
        }
    }

    override fun showLoading() {}
    override fun hideLoading() {}
    override fun onSuccess(model: T) {
        // Hides the overlay before either reply type is handled, so it is already gone when
        // ConfirmReachDeal is sent next.
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is BaseBean) {
            val baseBean: BaseBean = model
            ToastUtils.showLong(baseBean.message)
            // Code 200 on the BaseBean ends the flow, and the caller sees RESULT_OK. Code 0 with
            // the login message opens LoginActivity, and code 450 goes through
            // ToolUtil.toLoginAgain. The message is toasted in every case.
            if (baseBean.code == "200") {
                setResult(Activity.RESULT_OK)
                finish()
            } else if (baseBean.code == "0" && baseBean.message == "请登录用户") {
                startActivity(Intent(this@ConfirmationActivity, LoginActivity::class.java))
            } else if (baseBean.code == "450") {
                ToolUtil.toLoginAgain(this@ConfirmationActivity)
            }
        } else {
            if (model is ImageBean) {
                val imageBean: ImageBean = model
                if (imageBean.code == "200") {
                    // An empty data list sends no confirmation request, and the screen stays open.
                    if (imageBean.data.size > 0) {
                        val list = ArrayList<String>()
                        for (data in imageBean.data) {
                            // The element's position picks its fileNameN field. For example, three
                            // entries yield fileName1, fileName2 and fileName3 from entries 0, 1
                            // and 2, while entries at position 11 or later are skipped.
                            when (imageBean.data.indexOf(data)) {
                                0 -> list.add(data.fileName1)
                                1 -> list.add(data.fileName2)
                                2 -> list.add(data.fileName3)
                                3 -> list.add(data.fileName4)
                                4 -> list.add(data.fileName5)
                                5 -> list.add(data.fileName6)
                                6 -> list.add(data.fileName7)
                                7 -> list.add(data.fileName8)
                                8 -> list.add(data.fileName9)
                                9 -> list.add(data.fileName10)
                                10 -> list.add(data.fileName11)
                                else -> {}
                            }
                        }
                        val params: MutableMap<String, Any> = HashMap()
                        params["uid"] = Constants.USER_ID
                        params["reportRecordId"] = reportRecordId
                        params["roomNumber"] =
                            findViewById<EditText>(R.id.user_name).text.toString()
                        params["coveredArea"] =
                            findViewById<EditText>(R.id.user_phone).text.toString()
                        params["finalPrice"] =
                            findViewById<EditText>(R.id.user_link).text.toString()
                        params["remark"] = findViewById<EditText>(R.id.user_content).text.toString()
                        // Remote paths already in selectList come first, followed by the newly
                        // uploaded names, all comma-joined. For example, one remote path R and
                        // uploads x and y give "R,x,y".
                        var imgList = ""
                        for (media in selectList) {
                            if (media.path.contains("http")) {
                                if (!TextUtils.isEmpty(imgList)) imgList =
                                    "$imgList,${media.path}" else imgList = media.path
                            }
                        }
                        for (s in list) {
                            if (!TextUtils.isEmpty(imgList)) imgList =
                                "$imgList,$s" else imgList = s
                        }
                        params["imgList"] = imgList
                        params["loginTimestamp"] = Constants.LoginTimestamp
                        // The confirmation reply arrives back in onSuccess as a BaseBean.
                        myPresenter.ConfirmReachDeal(params)
                    }
                } else if (imageBean.code == "0" && imageBean.message == "请登录用户") {
                    startActivity(Intent(this@ConfirmationActivity, LoginActivity::class.java))
                } else if (imageBean.code == "450") {
                    ToolUtil.toLoginAgain(this@ConfirmationActivity)
                } else {
                    ToastUtils.showLong(imageBean.message)
                }
            }
        }
    }

    /**
     * Hides the overlay so the user can correct the input and submit again.
     */
    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_confirmation
    }

    protected override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or any other request code, leaves selectList unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                    // Without result data there is nothing to merge, so the list and the adapter
                    // stay as they were.
                    if (data == null) return
                    // 图片选择结果回调
                    if (Constants.isTakePhoto) {
                        val photoList: List<LocalMedia> =
                            PictureSelector.obtainMultipleResult(data)
                        selectList.addAll(photoList)
                    } else {
                        val photoList: MutableList<LocalMedia> =
                            PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        // In album mode the picker was handed the current selectList, so its
                        // result replaces the list. In camera mode the result is appended.
                        // Because the reference changes, the adapter must be given the new list
                        // again below.
                        selectList = photoList
                    }
                    // The list is passed to the adapter again because the album branch replaced
                    // the reference the adapter held.
                    adapter!!.setList(selectList)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
