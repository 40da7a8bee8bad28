/*
 * Shows the channel manager's profile and lets them replace the head image. initData asks the
 * presenter for the profile, and onSuccess fills the views from the QDMyInfoBean reply. Tapping
 * the image opens a photo popup whose handler starts the camera or the album. onActivityResult
 * then keeps the picked path in headImg, previews it and reveals titleRight. Tapping titleRight
 * uploads that file as multipart; the ImageBean reply triggers a second request that sets the head
 * image, and that reply hides titleRight again. The phone screens return with request code 1001,
 * which reloads the profile.
 */
package cn.belrara.qudao.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.ImageBean
import cn.belrara.qudao.myretrofit.bean.QDMyInfoBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.PhotoPopwindow
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.PictureSelectorUtil
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import java.io.File

import kotlinx.android.synthetic.main.activity_my_user_info.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 个人资料
 */
class MyUserInfoActivity<T> : BaseTitleActivity(), BaseView<T>, View.OnClickListener {
    /**
     * The presenter gets this activity as its BaseView, so every reply comes back through
     * onSuccess or onFailed, and onSuccess tells the replies apart by bean type.
     */
    var myPresenter = MyPresenter(this)

    private val pictureSelectorUtil = PictureSelectorUtil()

    /**
     * Starts empty. After a pick it holds the local image path; the file name the server returns
     * for the upload is sent on without replacing it.
     */
    private var headImg = ""
    override fun initView() {
        super.initView()
        // The popup is given mHandler, so choosing camera or album arrives as message 110 or 111
        // in handleMessage below.
        mPhotoPopwindow = PhotoPopwindow(this, mHandler, false)
        ToolUtil.fitPopupWindowOverStatusBar(mPhotoPopwindow, true)
        user_img.setOnClickListener(this)
        user_phone.setOnClickListener(this)
        titleRight.setOnClickListener(this)
    }

    private var mPhotoPopwindow: PhotoPopwindow? = null


    /**
     * Also rerun from onActivityResult after a phone screen returns with 1001, so a bound or
     * changed number shows up.
     */
    override fun initData() {
        super.initData()
        var map = HashMap<String, Any>()
        map.put("uid", Constants.USER_ID)
        map.put("loginTimestamp", Constants.LoginTimestamp)
        // The icon stays visible until onSuccess or onFailed hides it.
        load_icon.visibility = View.VISIBLE
        myPresenter.channelmanagerMyInfo(map)
    }

    override fun getContent(): String {
        return "个人资料"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_user_info
    }

    override fun onClick(v: View?) {
        when (v) {
            user_img -> {
                if (mPhotoPopwindow != null) {
                    if (!mPhotoPopwindow!!.isShowing) {
                        mPhotoPopwindow!!.showAtLocation(other, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    } else {
                        mPhotoPopwindow!!.dismiss()
                    }
                }
            }
            user_phone -> {
                // The label doubles as state: onSuccess writes this text when no mobile is on
                // record, so the tap opens binding rather than changing.
                if (user_phone.text.equals("绑定手机号")) {
                    startActivityForResult(Intent(this, BoundPhoneActivity::class.java), 1001)
                } else {
                    var intent: Intent = Intent(this, ChangePhoneActivity::class.java)
                    intent.putExtra("phone", user_phone.text.toString())
                    // Both branches use 1001, so onActivityResult reloads the profile after either
                    // screen.
                    startActivityForResult(intent, 1001)
                }
            }
            titleRight -> {
                // The same fields go out twice, once as a plain map and once as text/plain parts,
                // and the picked image is added as the single form part fileName1.
                load_icon.visibility = View.VISIBLE
                var map = HashMap<String, Any>()
                map.put("uid", Constants.USER_ID)
                map.put("count", "1")
                map.put("usetype", "1")
                map.put("loginTimestamp", Constants.LoginTimestamp)
                var mParams: HashMap<String, RequestBody> = HashMap()
                mParams.put("uid", RequestBody.create(MediaType.parse("text/plain"), Constants.USER_ID))
                mParams.put("count", RequestBody.create(MediaType.parse("text/plain"), "1"))
                mParams.put("usetype", RequestBody.create(MediaType.parse("text/plain"), "1"))
                mParams.put("loginTimestamp", RequestBody.create(MediaType.parse("text/plain"), Constants.LoginTimestamp))
                //构建body
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                // headImg is the local path stored in onActivityResult; file.name keeps only the
                // last segment, so /sdcard/a.jpg is sent as a.jpg.
                val file = File(headImg)
                builder.addFormDataPart("fileName1", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
                val parts = builder.build().parts()

                myPresenter.UploadMultipleImg(map, mParams, parts)
            }
        }
    }

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE

        if (model is QDMyInfoBean) {
            // Each bean branch follows the same codes: 200 is success, 0 with the login message
            // opens LoginActivity, and 450 hands off to ToolUtil.toLoginAgain.
            if (model.code == "200") {
                Constants.UserPhone = model.data.mobile
                Glide.with(this).load(model.data.headImg).apply(RequestOptions().error(R.mipmap.placeholder)).into(user_img)
                // The username arrives URL-encoded and is decoded for display, e.g. a%20b becomes
                // a b.
                user_name.text = Uri.decode(model.data.username)
                if (!TextUtils.isEmpty(model.data.mobile)) {
                    user_phone.text = model.data.mobile
                } else {
                    user_phone.text = "绑定手机号"
                }
                user_code.text = model.data.independentBrokerInviteCode
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(this)
                return
            }
        } else if (model is ImageBean) {
            if (model.code == "200") {
                // Only the first entry's fileName1 is used, matching the single part sent; an
                // empty list stops the flow with the loading icon already hidden.
                if (model.data.size > 0) {
                    var map = HashMap<String, Any>()
                    val headImg = model.data[0].fileName1
                    map.put("uid", Constants.USER_ID)
                    map.put("headImg", headImg)
                    map.put("loginTimestamp", Constants.LoginTimestamp)
                    load_icon.visibility = View.VISIBLE
                    // Second step of the change; its reply is handled in the BaseBean branch.
                    myPresenter.ProjectChannelManagerModifyHeadImg(map)

                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(this)
            } else {
                ToastUtils.showLong(model.message)
            }
        } else if (model is BaseBean) {
            if (model.code == "200") {
                // Hiding titleRight after success means the picked image counts as saved and
                // cannot be uploaded twice by the same tap.
                titleRight.visibility = View.GONE
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            // The message is shown for every BaseBean outcome, success included.
            ToastUtils.showLong(model.message)
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled pick leaves headImg and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is read; it becomes the file the titleRight
                    // upload sends.
                    headImg = selectList[0].path
                    Glide.with(this).load(headImg).apply(RequestOptions().error(R.mipmap.placeholder)).into(user_img)
                    // The upload action appears only once a local image is in place.
                    titleRight.visibility = View.VISIBLE

                }
                1001 -> {
                    initData()

                }
            }

        }
    }

    /**
     * The handler receives the popup's choice; the picked image comes back through
     * onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
            //                照相
                110 -> {
                    pictureSelectorUtil.TakePhoto(this@MyUserInfoActivity, 1, ArrayList())
                }
            //                相册
                111 -> {
                    pictureSelectorUtil.PhotoAlbum(this@MyUserInfoActivity, 1, ArrayList())
                }
            }
        }
    }

}
