/*
 * A start-up screen that shows a three-second countdown and then opens a screen chosen from the
 * saved login state. On first use it does not start the countdown at once. It shows a popup one
 * second later: agreeing starts the countdown, and cancelling shows a dialog whose only button
 * toggles the popup again. When the countdown ends, the stored user id, terminal and login
 * timestamp are copied into the shared Constants before the next screen is picked. On first use
 * the guide screen is also opened, and then this activity finishes.
 */
package cn.belrara.qudao.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView
import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseActivty
import cn.belrara.qudao.popwindow.FirstUsePopwindow
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.SharePrefesUtil
import cn.belrara.qudao.util.ToolUtil

/**
 * @action 启动页
 */
class ADBActivity : BaseActivty() {
    /**
     * Created only when getIsFirst is true. Otherwise it stays null, and the handler and the
     * dialog button leave it alone.
     */
    var popwindow: FirstUsePopwindow? = null
    override fun initView() {
        super.initView()
        // Resets the shared MyApplication.flag to 0 each time this screen starts.
        MyApplication.flag = 0
        if (SharePrefesUtil.getIsFirst(this)) {
            popwindow = FirstUsePopwindow(this, object : FirstUsePopwindow.onBtnClickListener {
                override fun cancle() {
                    showDialog()
                }

                override fun agreen() {
                    downTimer.start()
                }

            })
            ToolUtil.fitPopupWindowOverStatusBar(popwindow, true)
            // The popup is shown from popupHandler one second later, not here. The countdown waits
            // for the user to agree.
            popupHandler.sendEmptyMessageDelayed(0, 1000)
        } else {
            downTimer.start()
        }
    }

    fun showDialog() {
        var builder = AlertDialog.Builder(this)
        builder.setTitle("温馨提示")
        builder.setMessage("请同意并接受《侑居屋用户协议》、《侑居屋隐私政策》全部条款后再开始使用我们的服务。")
        // The dialog cannot be cancelled, so this button is the only way out of it. It shows the
        // popup anchored bottom-centre on the time view if it is hidden, or dismisses it if it is
        // showing.
        builder.setNegativeButton("下一步", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (popwindow != null) {
                    if (!popwindow!!.isShowing) {
                        popwindow!!.showAtLocation(findViewById<TextView>(R.id.time), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    } else {
                        popwindow!!.dismiss()
                    }
                }
            }
        })
        builder.setCancelable(false)
        builder.show()
    }

    //发送框定时消息
    private val popupHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Reacts only to what == 0, the message posted in initView.
            if (msg.what == 0 && popwindow != null) {
                if (!popwindow!!.isShowing) {
                    popwindow!!.showAtLocation(findViewById<TextView>(R.id.time), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                } else {
                    popwindow!!.dismiss()
                }
            }
        }
    }


    /**
     * Runs for 3000 ms in total and ticks about every 1000 ms.
     */
    private val downTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the value, so the +1 rounds up: 2999 ms gives 2 + 1 = "3s"
            // and 1999 ms gives "2s"; onFinish then writes "0s".
            findViewById<TextView>(R.id.time).text = "${(millisUntilFinished / 1000 + 1).toString()}s"
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            findViewById<TextView>(R.id.time).text = "0s"
            // Only the exact value "login_in" counts as logged in. An empty or any other value
            // goes to LoginActivity.
            if (!TextUtils.isEmpty(SharePrefesUtil.getLOGIN_SATE(this@ADBActivity)) && SharePrefesUtil.getLOGIN_SATE(this@ADBActivity) == "login_in") {
                Constants.USER_ID = SharePrefesUtil.getUSER_ID(this@ADBActivity)
                Constants.Terminal = SharePrefesUtil.getTerminal(this@ADBActivity)
                Constants.LoginTimestamp = SharePrefesUtil.getLoginTimestamp(this@ADBActivity)
                // Terminal "1", "2" or "3" picks the main screen. Any other value falls back to
                // login. Only "2" also loads User_Identity, and only "3" passes uid and
                // loginTimestamp as extras.
                if (Constants.Terminal == "1") {
                    startActivity(Intent(this@ADBActivity, XMBMainActivity::class.java))
                } else if (Constants.Terminal == "2") {
                    Constants.User_Identity = SharePrefesUtil.getUser_Identity(this@ADBActivity)
                    val intent = Intent(this@ADBActivity, MainActivity::class.java)
                    startActivity(intent)
                } else if (Constants.Terminal == "3") {
                    val intent = Intent(this@ADBActivity, CustomerActivity::class.java)
                    intent.putExtra("uid", Constants.USER_ID)
                    intent.putExtra("loginTimestamp", Constants.LoginTimestamp)
                    startActivity(intent)
                } else {
                    startActivity(Intent(this@ADBActivity, LoginActivity::class.java))
                }
            } else {
                startActivity(Intent(this@ADBActivity, LoginActivity::class.java))
            }
            // The same first-use flag that gated the popup is read again, so the guide opens after
            // the routed screen. setIsFirst is called after the guide starts.
            if (SharePrefesUtil.getIsFirst(this@ADBActivity)) {
                GuideActivity.show(this@ADBActivity)
                SharePrefesUtil.setIsFirst(this@ADBActivity)
            }

            this@ADBActivity.finish()
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops onFinish from starting screens, and the popup from showing, after this activity is
        // gone.
        downTimer.cancel()
        popupHandler.removeMessages(0)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes the activity and ends the process, so neither the countdown nor the popup
        // carries on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            System.exit(0)
        }
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_adb
    }
}
