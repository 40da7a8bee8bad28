/*
 * Shows a full-screen photo-source popup and reports the choice asynchronously: for the two picker
 * rows, onClick posts an empty message to the caller's handler and then dismisses, so the caller
 * reacts only when its looper runs that message. Cancel and the layout_click area only dismiss.
 * The init block wires all four views to the one listener and sizes the window.
 */
package cn.belrara.qudao.popwindow

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ScreenUtils

/**
 * 拍照 / 相册 / 取消. The choice goes to the caller's handler as Message.what 110 (camera) or
 * 111 (album). flag: every caller passes false; it changes nothing here.
 */
class PhotoPopwindow(val activity: Activity?, val handler: Handler, flag: Boolean) : PopupWindow(), View.OnClickListener {

    init {
        // activity must be non-null; the !! throws NullPointerException before anything is built,
        // and the LinearLayout only supplies layout params because attachToRoot is false.
        val popView = LayoutInflater.from(activity!!).inflate(R.layout.photo_popwindow, LinearLayout(activity), false)
        contentView = popView
        popView.findViewById<TextView>(R.id.take_photo).setOnClickListener(this)
        popView.findViewById<TextView>(R.id.album).setOnClickListener(this)
        popView.findViewById<TextView>(R.id.cancle).setOnClickListener(this)
        popView.findViewById<RelativeLayout>(R.id.layout_click).setOnClickListener(this)
        width = ScreenUtils.getScreenWidth()
        // Adding the status bar height lets the window also reach over the status bar strip.
        height = ScreenUtils.getScreenHeight() + ToolUtil.getStatusBarHeight(activity)
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.take_photo_anim
        // This call replaces the BitmapDrawable set above, so only this colour is used as the
        // background.
        setBackgroundDrawable(ColorDrawable(-0x50000000))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.take_photo -> {
                handler.sendEmptyMessage(110)
                dismiss()
            }
            R.id.album -> {
                handler.sendEmptyMessage(111)
                dismiss()
            }
            R.id.cancle, R.id.layout_click -> {
                dismiss()
            }
        }
    }
}
