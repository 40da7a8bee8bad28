/*
 * Shows a full-screen popup with a text box for a store tracking record and hands the typed text
 * to AddRecordListener on submit. Empty text shows a toast asking for the record and keeps the
 * popup open; otherwise the listener gets the text and the popup closes.
 */
package cn.belrara.qudao.popwindow

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils

class AddRecordPopwindow(val mContext: Context, var listenet: AddRecordListener) : PopupWindow(), View.OnClickListener {

    var remark_txt: EditText

    interface AddRecordListener {
        fun AddRecord(remark: String)
    }

    init {
        var popView = LayoutInflater.from(mContext).inflate(R.layout.add_record_popwindow, RelativeLayout(mContext), false)
        contentView = popView
        remark_txt = popView.findViewById(R.id.remark_txt)
        popView.findViewById<TextView>(R.id.submit).setOnClickListener(this)
        width = ScreenUtils.getScreenWidth()
        // The window is made taller than the screen by the status bar height, so the dimmed
        // backdrop spans that area too.
        height = ScreenUtils.getScreenHeight() + ToolUtil.getStatusBarHeight(mContext)
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.take_photo_anim
        // This replaces the BitmapDrawable set above; -0x50000000 as an ARGB int is 0xB0000000, a
        // black with alpha 176 of 255.
        setBackgroundDrawable(ColorDrawable(-0x50000000))
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.submit -> {
                // Only an empty string is rejected; text made of spaces still goes to the
                // listener.
                if (TextUtils.isEmpty(remark_txt.text.toString())) {
                    ToastUtils.showLong("请填写门店跟踪记录")
                    return
                }
                listenet.AddRecord(remark_txt.text.toString())
                dismiss()
            }
        }
    }


}
