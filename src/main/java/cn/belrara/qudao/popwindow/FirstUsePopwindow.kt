/*
 * Shows a full-screen consent popup over an Activity: the notice text has two tappable titles that
 * open WebViewActivity with a title and url, plus cancel and agree buttons that report to
 * onBtnClickListener. Taps outside do not close it, so it ends through a button or the back key.
 */
package cn.belrara.qudao.popwindow

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.WebViewActivity
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ScreenUtils

class FirstUsePopwindow(val activity: Activity, val listener: onBtnClickListener) : PopupWindow(), View.OnClickListener {
    interface onBtnClickListener {
        fun cancle()
        fun agreen()
    }

    init {
        val popView = LayoutInflater.from(activity).inflate(R.layout.first_use_popwindow, LinearLayout(activity), false)
        contentView = popView
        val message = popView.findViewById<TextView>(R.id.message)
        val mSpannableString1 = SpannableStringBuilder("请您务必谨慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于为了向您提供即时通讯、内容分享等服务。我们需要收集您的设备信息、操作日志等个人信息。您可以在“我的”中查看、变更、删除个人信息。您可阅读《青禾苑用户协议》和《青禾苑隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务")
        //设置部分文字局部点击事件
        message.movementMethod = LinkMovementMethod.getInstance()

        // The range 104 to 113 covers 《青禾苑用户协议》: 《 is at index 104 and 》 at 112, since the end
        // index is exclusive. The offsets are fixed numbers, so any edit to the text before or
        // inside the titles must move them too.
        mSpannableString1.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("title", "用户服务协议")
                intent.putExtra("url", "http://api.qingheyuan.example/api/basic/about.aspx?type=2")
                activity.startActivity(intent)
            }

        }, 104, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The range 114 to 123 covers 《青禾苑隐私政策》, skipping the 和 at index 113 between the two
        // titles.
        mSpannableString1.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("title", "平台隐私政策")
                intent.putExtra("url", "http://api.qingheyuan.example/api/basic/about.aspx?type=3")
                activity.startActivity(intent)
            }

        }, 114, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The color spans use the same ranges as the click spans, so only the tappable titles are
        // drawn in the theme color.
        mSpannableString1.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.theme)), 104, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mSpannableString1.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.theme)), 114, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        message.text = mSpannableString1
        //设置点击高亮颜色为透明
        message.highlightColor = Color.parseColor("#00ffffff")
        popView.findViewById<TextView>(R.id.cancle).setOnClickListener(this)
        popView.findViewById<TextView>(R.id.agreen).setOnClickListener(this)
        width = ScreenUtils.getScreenWidth()
        height = ScreenUtils.getScreenHeight() + ToolUtil.getStatusBarHeight(activity)
        setBackgroundDrawable(BitmapDrawable())
        // With outside touches off, tapping the dimmed area does not dismiss the popup.
        isOutsideTouchable = false
        // The window itself takes no key events, so the back key reaches the activity below
        // (ADBActivity.onKeyDown finishes it); the key listener below stays for a focusable use.
        isFocusable = false
        // The content view is made focusable itself so the key listener below can get key events
        // whenever the view holds focus.
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        //监听back键
        contentView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    activity.finish()
                    // Returning true consumes the back key after the popup is dismissed and the
                    // activity finished; other keys return false and pass on.
                    return true
                }
                return false
            }
        })
        animationStyle = R.style.take_photo_anim
        // This replaces the BitmapDrawable set above with the same translucent black backdrop the
        // other popups use.
        setBackgroundDrawable(ColorDrawable(-0x50000000))
    }


    /**
     * Each button calls the listener before dismiss, so the listener runs while the popup is still
     * showing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancle -> {
                listener.cancle()
                dismiss()
            }
            R.id.agreen -> {
                listener.agreen()
                dismiss()
            }
        }
    }


}
