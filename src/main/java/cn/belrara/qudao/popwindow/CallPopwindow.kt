/*
 * Shows a full-screen popup with a user name and one button whose role depends on phoneNum. With
 * no number the button reads 关闭 and only closes the popup; otherwise it reads 拨打电话 and opens the
 * dialer with the number filled in. Tapping layout_click closes the popup as well. onClick tells
 * the two roles apart by the button text set in init, so both places must use the same strings.
 */
package cn.belrara.qudao.popwindow

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ScreenUtils

class CallPopwindow(val mContext: Context, val Username: String, val phoneNum: String) : PopupWindow(), View.OnClickListener {

    val submit: TextView

    init {
        var popView = LayoutInflater.from(mContext).inflate(R.layout.call_popwindow, LinearLayout(mContext), false)
        contentView = popView
        val username_txt = popView.findViewById<TextView>(R.id.username_txt)
        submit = popView.findViewById(R.id.submit)
        username_txt.text = Username
        // TextUtils.isEmpty treats both null and "" as no number, which selects the close-only
        // button.
        if (TextUtils.isEmpty(phoneNum)) {
            submit.text = "关闭"
        } else {
            submit.text = "拨打电话"
        }
        popView.findViewById<TextView>(R.id.submit).setOnClickListener(this)
        popView.findViewById<RelativeLayout>(R.id.layout_click).setOnClickListener(this)
        width = ScreenUtils.getScreenWidth()
        height = ScreenUtils.getScreenHeight() + ToolUtil.getStatusBarHeight(mContext)
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.take_photo_anim
        setBackgroundDrawable(ColorDrawable(-0x50000000))
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_click -> {
                dismiss()
            }
            R.id.submit -> {
                // The text set in init decides the action, so changing one string without the
                // other makes every tap open the dialer.
                if (submit.text.toString() == "关闭") {
                    dismiss()
                    return
                } else {
                    // ACTION_DIAL only fills in the dialer; the user still places the call. A
                    // phoneNum of 12345 becomes the URI tel:12345.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
                    mContext.startActivity(intent)
                    dismiss()
                }
            }
        }
    }


}
