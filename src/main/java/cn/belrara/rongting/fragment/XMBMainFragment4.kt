/*
 * Shows the signed-in user's profile page and handles its actions. It loads profile data through
 * MyPresenter, fills the avatar, phone and role labels from the reply, and routes taps to the
 * password, phone, web-page, account-removal and logout screens. Replies from every presenter call
 * arrive in onSuccess or onFailed, which tell them apart by their runtime class. Changing the
 * avatar takes two requests: setHeadImg uploads the file, and an ImageBean reply then triggers a
 * second call that saves the returned file name, with load_icon shown across both.
 */
package cn.belrara.rongting.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.activity.BoundPhoneActivity
import cn.belrara.qudao.activity.CancellationActivity
import cn.belrara.qudao.activity.ChangePhoneActivity
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.UpdatePWDActivity
import cn.belrara.qudao.activity.WebViewActivity
import cn.belrara.qudao.base.BaseFragment
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.ImageBean
import cn.belrara.qudao.myretrofit.bean.QDMyInfoBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.PhotoPopwindow
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.PictureSelectorUtil
import cn.belrara.qudao.util.SharePrefesUtil
import cn.belrara.qudao.util.ToolUtil
import cn.belrara.qudao.widget.ImageViewPlus
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The fragment passes itself to MyPresenter as the BaseView, so T only types the reply given to
 * onSuccess, and onSuccess checks the concrete class instead of relying on T.
 */
class XMBMainFragment4<T> : BaseFragment(),  View.OnClickListener, BaseView<T> {
    private var mPhotoPopwindow: PhotoPopwindow? = null
    /**
     * The presenter is created at construction with this fragment as its callback target, and
     * every request in this class goes through it.
     */
    var myPresenter: MyPresenter = MyPresenter(this)
    /**
     * Holds the mobile number exactly as received, before Uri.decode, and is the value sent to
     * ChangePhoneActivity. It stays empty until the first successful profile load.
     */
    var phone: String = ""//存储手机号码

    //创建一个工具类调用里面的方法
    private val pictureSelectorUtil: PictureSelectorUtil = PictureSelectorUtil()
    /**
     * First set to the local file path in setHeadImg, then replaced by the server file name from
     * the upload reply before that name is sent in the save request.
     */
    private var headImg: String = ""

    /**
     * PhotoPopwindow receives this handler in initView. Message 110 starts the camera picker and
     * 111 the album picker, each for one image with an empty preselected list.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                110 ->{
                    pictureSelectorUtil.TakePhoto(
                        activity, 1,
                        ArrayList()
                    )
                }
                111 ->{
                    pictureSelectorUtil.PhotoAlbum(activity, 1,
                        ArrayList()
                    )
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        fragmentManager
    }

    override fun initView() {
        super.initView()

        // The popup is built once per initView with this fragment's handler. onClick only toggles
        // it, so its null check makes the avatar tap do nothing until initView has run.
        mPhotoPopwindow = PhotoPopwindow(activity, mHandler, false)
        ToolUtil.fitPopupWindowOverStatusBar(mPhotoPopwindow, true)

        // Every view listed here shares this fragment as its listener. onClick tells them apart by
        // comparing against findViewById lookups, so a view added here needs a matching branch
        // there.
        this.view!!.findViewById<TextView>(R.id.update_pwd).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.login_out).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.update_phone).setOnClickListener(this)
        this.view!!.findViewById<ImageViewPlus>(R.id.user_img).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.about_us).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.user_agreement).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.privacy_policy).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.cancellation).setOnClickListener(this)
    }

    /**
     * v is matched by equality with the found views, which works because findViewById returns the
     * same instance each time. A null or unlisted view falls through every branch.
     */
    override fun onClick(v: View?) {
        when (v) {
            this.view!!.findViewById<TextView>(R.id.update_pwd) -> { //修改密码
                startActivity(Intent(activity, UpdatePWDActivity::class.java))
            }
            // Toggles the picker popup, anchored at the bottom centre of fl_content. The picking
            // itself continues through mHandler.
            this.view!!.findViewById<ImageViewPlus>(R.id.user_img) -> { //设置头像
                if (mPhotoPopwindow != null) {
                    if (!mPhotoPopwindow!!.isShowing()) {
                        mPhotoPopwindow!!.showAtLocation(
                            this.view!!.findViewById<RelativeLayout>(R.id.fl_content),
                            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    } else {
                        mPhotoPopwindow!!.dismiss()
                    }
                }
            }
            // The three web entries differ only in the title and in the type query value passed to
            // WebViewActivity as url.
            this.view!!.findViewById<TextView>(R.id.about_us) -> { //关于我们
                var intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("title", "关于我们")
                intent.putExtra("url", "http://api.app.example/api/basic/about.aspx?type=1")
                startActivity(intent)
            }
            this.view!!.findViewById<TextView>(R.id.user_agreement) -> { //服务协议
                var intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("title", "用户服务协议")
                intent.putExtra("url", "http://api.app.example/api/basic/about.aspx?type=2")
                startActivity(intent)
            }
            this.view!!.findViewById<TextView>(R.id.privacy_policy) -> { //隐私政策
                var intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("title", "平台隐私政策")
                intent.putExtra("url", "http://api.app.example/api/basic/about.aspx?type=3")
                startActivity(intent)
            }
            this.view!!.findViewById<TextView>(R.id.cancellation) -> { //注销账号
                startActivity(Intent(activity, CancellationActivity::class.java))
            }
            // Clears both the in-memory Constants and the stored preferences, so the logged-out
            // state holds in memory and in storage. It then closes the main activity held by
            // MyApplication when one is set and opens LoginActivity.
            this.view!!.findViewById<TextView>(R.id.login_out) -> { //退出登录
                Constants.USER_ID = ""
                Constants.Terminal = ""
                Constants.LoginTimestamp = ""
                SharePrefesUtil.setLOGIN_SATE(activity, "login_out") //存储当前登录状态
                SharePrefesUtil.setTerminal(activity, "") //终端
                SharePrefesUtil.setUSER_ID(activity, "") //用户id
                SharePrefesUtil.setUser_Identity(activity, "") //身份类型
                SharePrefesUtil.setLoginTimestamp(activity, "") //时间戳
                if (MyApplication.xmbmainActivity != null) {
                    MyApplication.xmbmainActivity.finish()
                }
                startActivity(Intent(activity, LoginActivity::class.java))
            }
            // The label set in onSuccess chooses the target. The bind text opens
            // BoundPhoneActivity, and any other text opens ChangePhoneActivity with the stored
            // phone. Both use request code 1001, so onActivityResult handles them alike.
            this.view!!.findViewById<TextView>(R.id.update_phone) -> {
                var upStatus = this.view!!.findViewById<TextView>(R.id.update_phone)
                if(upStatus.text.equals("绑定手机号")){
                    startActivityForResult(Intent(activity, BoundPhoneActivity::class.java), 1001)//跳转并返回结果
                }else {
                    var intent = Intent(activity, ChangePhoneActivity::class.java)
                    intent.putExtra("phone",phone)
                    //设置跳转页面
                    startActivityForResult(intent, 1001)//跳转并返回结果
                }
            }
        }
    }
    // BoundPhoneActivity / ChangePhoneActivity answer RESULT_OK: load the new number
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result other than RESULT_OK, leaves the page as it is.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    override fun initData() {
        super.initData()
        // Sends the current uid and login timestamp from Constants as they are, even when empty.
        // The reply is dispatched in onSuccess.
        var map: MutableMap<String, Any> = mutableMapOf()
        map["uid"] = Constants.USER_ID
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.MyInfo(map)
    }
    /**
     * Dispatches on the reply's class, and ignores a null model or an unmatched class. Codes are
     * compared as strings: "200" means success, "0" with the login message opens LoginActivity,
     * and "450" hands off to ToolUtil.toLoginAgain.
     */
    override fun onSuccess(model: T?) {
        if (model is QDMyInfoBean) {
            if (model.code.equals("200")) {
                // Stored globally in Constants so other code can read the role. The label below
                // covers only positionId 3, 4 and 5, so any other value leaves user_state
                // unchanged.
                Constants.positionId = model.data.positionId
                // Glide loads the remote avatar and falls back to the placeholder on error.
                // context!! requires the fragment to still be attached when the reply arrives.
                Glide.with(context!!).load(model.data.headImg).apply(
                    RequestOptions().error(
                        R.mipmap.placeholder
                    )
                ).into(this.view!!.findViewById<ImageViewPlus>(R.id.user_img))
                this.view!!.findViewById<TextView>(R.id.user_nickname).text =
                    Uri.decode(model.data.mobile)
                if (model.data.positionId.equals("3")) {
                    //项目总监
                    this.view!!.findViewById<TextView>(R.id.user_state).text =
                        "项目总监 " + Uri.decode(model.data.username)
                } else if (model.data.positionId.equals("4")) {
                    //项目经理
                    this.view!!.findViewById<TextView>(R.id.user_state).text =
                        "项目经理 " + Uri.decode(model.data.username)
                } else if (model.data.positionId.equals("5")) {
                    //项目助理
                    this.view!!.findViewById<TextView>(R.id.user_state).text =
                        "项目助理 " + Uri.decode(model.data.username)
                }
                phone = model.data.mobile
                // An empty mobile sets the bind label, which onClick later reads to choose the
                // phone screen. The button is only made visible here, after a successful load.
                if(!TextUtils.isEmpty(model.data.mobile)){
                    this.view!!.findViewById<TextView>(R.id.update_phone).text = "修改手机号"
                }else{
                    this.view!!.findViewById<TextView>(R.id.update_phone).text = "绑定手机号"
                }
                this.view!!.findViewById<TextView>(R.id.update_phone).visibility = View.VISIBLE
            } else if (model.code.equals("0") && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
            }
        } else if (model is ImageBean) { //设置头像回调
            // Only the first returned file is used, matching the single file sent by setHeadImg.
            // With an empty data list no save request is made.
            if (model.code == "200") {
                if (model.data.size > 0) {
                    var map = HashMap<String, Any>()
                    headImg = model.data.get(0).fileName1
                    map["uid"] = Constants.USER_ID
                    map["headImg"] = headImg
                    map["loginTimestamp"] = Constants.LoginTimestamp
                    // load_icon stays visible until the head-image reply.
                    this.view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                    myPresenter.ProjectChannelManagerModifyHeadImg(map)
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
            } else {
                // Any other code hides the spinner and shows the server message.
                this.view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
                ToastUtils.showLong(model.message)
            }
        } else if(model is BaseBean){
            // A BaseBean reply always hides load_icon and shows its message, even after starting
            // the login screen.
            this.view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
            if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
            ToastUtils.showLong(model.message)
        }
    }

    /**
     * Every failed request ends here, so load_icon is hidden even if it was never shown.
     */
    override fun onFailed(msg: String?) {
        this.view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun setLayoutId(): Int {
        return R.layout.xmb_fragment_main4
    }

    /**
     * Starts the avatar change from a local file path. The image is shown at once from the file
     * and then uploaded, and the server copy is saved only when the ImageBean reply reaches
     * onSuccess.
     */
    fun setHeadImg(headImg: String) {
        this.headImg = headImg

        Glide.with(this).load(headImg).apply(
            RequestOptions().error(R.mipmap.placeholder)
        ).into(this.view!!.findViewById<ImageViewPlus>(R.id.user_img))
        this.view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        // The same four fields go into map and, as text/plain bodies, into bodyMap.
        // UploadMultipleImg receives both along with the file part.
        var map : HashMap<String, Any> = HashMap()
        map["uid"] = Constants.USER_ID
        map["count"] = "1"
        map["usetype"] = "1"
        map["loginTimestamp"] = Constants.LoginTimestamp

        var bodyMap = java.util.HashMap<String, RequestBody>()
        val uid = RequestBody.create(MediaType.parse("text/plain"), Constants.USER_ID)
        val count = RequestBody.create(MediaType.parse("text/plain"), "1")
        val usetype = RequestBody.create(MediaType.parse("text/plain"), "1")
        val loginTimestamp = RequestBody.create(MediaType.parse("text/plain"), Constants.LoginTimestamp)
        bodyMap.put("uid", uid)
        bodyMap.put("count", count)
        bodyMap.put("usetype",usetype)
        bodyMap.put("loginTimestamp",loginTimestamp)

        // The multipart builder only produces the single part named fileName1, carrying the file's
        // own name. Just its parts list is passed on, not the built form body.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val file = File(headImg)
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        builder.addFormDataPart("fileName1", file.name, body)
        val parts = builder.build().parts()

        myPresenter.UploadMultipleImg(map,bodyMap,parts)
    }
}
