package cn.belrara.qudao.popwindow

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView

import cn.belrara.qudao.R

/**
 * 确认弹框: the message is HTML (e.g. a highlighted name in a font tag). 确定 calls confiem() and
 * closes; 取消 only closes.
 */
class AffirmDialog(context: Context, htmlMsg: String, val listener: setConfirmClickListener) : Dialog(context, R.style.CustomDialog), View.OnClickListener {

    interface setConfirmClickListener {
        fun confiem()
    }

    init {
        setContentView(R.layout.dialog_affirm)
        findViewById<TextView>(R.id.message).text = Html.fromHtml(htmlMsg)
        findViewById<TextView>(R.id.cancle).setOnClickListener(this)
        findViewById<TextView>(R.id.confirm).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.confirm -> {
                listener.confiem()
                dismiss()
            }
            R.id.cancle -> {
                dismiss()
            }
        }
    }
}
