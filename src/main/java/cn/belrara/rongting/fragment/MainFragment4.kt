/*
 * Shows the user's profile tab. initView changes which entries are shown and their labels based on
 * Constants.User_Identity. initData runs on every resume and asks MyPresenter for the profile.
 * onSuccess stores the data in myBean, copies the mobile number into Constants.UserPhone, and
 * fills in the avatar, name and title. Click handling opens other screens. The superior entry
 * builds a CallPopwindow from myBean.leadership, so it depends on a profile having loaded.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import cn.belrara.qudao.R
import cn.belrara.qudao.activity.ForbiddenActivity
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.MyUserInfoActivity
import cn.belrara.qudao.activity.SettingActivity
import cn.belrara.qudao.base.BaseFragment
import cn.belrara.qudao.myretrofit.bean.QDMyInfoBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.CallPopwindow
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_main4.*

class MainFragment4<T> : BaseFragment(), View.OnClickListener,BaseView<T> {
    // Presenter callbacks arrive at onSuccess and onFailed on this fragment.
    var myPresenter = MyPresenter(this)

    // Null until the first response with code "200". The superior click handler checks it before
    // use.
    var myBean:QDMyInfoBean.DataBean?=null
    // Failures are dropped: no message is shown and myBean keeps its earlier value.
    override fun onFailed(msg: String?) {
    }
    // A new instance is created on each superior click.
    var mCallPopwindow: CallPopwindow? = null
    override fun setLayoutId(): Int {
        return R.layout.fragment_main4
    }

    override fun initView() {
        super.initView()
        ToolUtil.setTopMargin(title, ToolUtil.getStatusBarHeight(context))
        // Shows the stored identity until onSuccess replaces it with a title built from
        // positionId.
        user_type.text = Constants.User_Identity
        // Exact string matches on the identity. The first hides the superior entry, the second
        // hides the forbidden entry, and the first and third set different forbidden labels. Any
        // other identity keeps the layout defaults.
        if ( Constants.User_Identity=="渠道总监"){
            my_superior.visibility=LinearLayout.GONE
            forbidden.text="禁用渠道经理"
        }else if ( Constants.User_Identity=="渠道专员"){
            forbidden.visibility=LinearLayout.GONE
        }else if ( Constants.User_Identity=="渠道经理"){
            forbidden.text="禁用渠道专员"
        }
        user_info.setOnClickListener(this)
        forbidden.setOnClickListener(this)
        my_superior.setOnClickListener(this)
        setting.setOnClickListener(this)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun initData() {
        super.initData()

        var param = HashMap<String, Any>()
        param["uid"] = Constants.USER_ID
        param["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.channelmanagerMyInfo(param)

    }

    override fun onResume() {
        super.onResume()
        // Reloads the profile each time the fragment resumes, for example after coming back from
        // the user info or settings screens.
        initData()
    }

    override fun onClick(v: View?) {
        when (v) {
            user_info -> {
                startActivity(Intent(context!!, MyUserInfoActivity::class.java))
            }
            forbidden -> {
                startActivity(Intent(context!!, ForbiddenActivity::class.java))
            }
            my_superior -> {
                // Until the profile has loaded there is no superior to call.
                if (myBean == null) return
                // The username is URL-decoded with Uri.decode before display. The popup gets the
                // superior's mobile number to call.
                mCallPopwindow = CallPopwindow(context!!, myBean!!.leadership.positionName + ": " + Uri.decode(myBean!!.leadership.username), myBean!!.leadership.mobile)
                ToolUtil.fitPopupWindowOverStatusBar(mCallPopwindow, true)
                if (mCallPopwindow != null) {
                    if (mCallPopwindow!!.isShowing()) {
                        mCallPopwindow!!.dismiss()
                    } else {
                        // Shown anchored at the bottom center of fl_content.
                        mCallPopwindow!!.showAtLocation(fl_content, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
            setting -> {
                startActivity(Intent(context!!, SettingActivity::class.java))
            }
        }
    }

    override fun onSuccess(model: T) {
        if (model is QDMyInfoBean) {
            var result = model
            when (result.code) {
                "200" -> {
                    myBean=result.data
                    // Stored globally so other code can read the phone number without another
                    // request.
                    Constants.UserPhone=result.data.mobile
                    // Loads the avatar into user_img. A load that fails shows the placeholder
                    // image instead.
                    Glide.with(activity!!)
                        .load(myBean!!.headImg).apply(
                            RequestOptions()
                        .error(R.mipmap.placeholder))
                        .into(user_img)
                    // The name field shows the mobile number, not the username.
                    user_name.text = result.data.mobile
                    // For example, a positionId of "7" gives the second title prefix followed by
                    // the decoded username. Ids other than 6, 7 and 8 leave the title that
                    // initView set.
                    when ( result.data.positionId) {
                        "6" ->
                        {
                            user_type.text = "渠道总监 " + Uri.decode(result.data.username)
                        }
                        "7" ->
                        {
                            user_type.text = "渠道经理 " + Uri.decode(result.data.username)
                        }
                        "8" ->
                        {
                            user_type.text = "渠道专员 " + Uri.decode(result.data.username)
                        }
                        else ->{

                        }
                    }

                }
                "0" -> {
                    // Only this exact message opens login. Any other message with code "0" is
                    // ignored.
                    if (result.message == "请登录用户") {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                }
                "450" -> {
                    // Code "450" hands off to ToolUtil.toLoginAgain.
                    ToolUtil.toLoginAgain(activity)
                }
            }
        }
    }


}
