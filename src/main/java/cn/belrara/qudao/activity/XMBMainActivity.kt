/*
 * Hosts four tab fragments in one container and checks with the server whether a newer build is
 * available. Checking a radio button runs one transaction that hides every tab made so far, adds
 * the chosen one on first use and shows it. tofrag2 does the same for the second tab and then
 * checks its button, which runs the listener again. The upgrade reply arrives in onSuccess, which
 * may first send the user to the install-permission screen, keeping the upgrade fields for
 * onActivityResult. Back must be pressed twice within two seconds to finish.
 */
package cn.belrara.qudao.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.FragmentTransaction
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.RadioGroup

import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.base.BaseActivty
import cn.belrara.qudao.myretrofit.bean.UpgradeBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.MyProgressDialog
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil
import cn.belrara.rongting.fragment.XMBMainFragment1
import cn.belrara.rongting.fragment.XMBMainFragment2
import cn.belrara.rongting.fragment.XMBMainFragment3
import cn.belrara.rongting.fragment.XMBMainFragment4

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import kotlinx.android.synthetic.main.activity_xmbmain.*

import java.util.HashMap

class XMBMainActivity<T> : BaseActivty(), RadioGroup.OnCheckedChangeListener, XMBMainFragment1.gotoFragment2, BaseView<T> {
    /**
     * 1 to 4 for the tab last selected, -1 before any tab is chosen.
     */
    private var state = -1
    /**
     * Time in milliseconds of the back press that last showed the exit toast; starting at 0 means
     * the first press always warns.
     */
    private var exitTime = 0L
    /**
     * Each tab is created at most once and kept here, so switching hides and shows it instead of
     * rebuilding it; null until first shown.
     */
    private var mainFragment1: XMBMainFragment1<T>? = null
    private var mainFragment2: XMBMainFragment2<T>? = null
    private var mainFragment3: XMBMainFragment3<T>? = null
    private var mainFragment4: XMBMainFragment4<T>? = null
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_xmbmain
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Publishes this instance on the application object, where other code can reach it.
        MyApplication.xmbmainActivity = this
        // After a recreation the fragment manager has brought back the tabs added before, so they
        // are taken up again rather than added a second time.
        for (fragment in supportFragmentManager.fragments) when (fragment) {
            is XMBMainFragment1<*> -> mainFragment1 = fragment as XMBMainFragment1<T>
            is XMBMainFragment2<*> -> mainFragment2 = fragment as XMBMainFragment2<T>
            is XMBMainFragment3<*> -> mainFragment3 = fragment as XMBMainFragment3<T>
            is XMBMainFragment4<*> -> mainFragment4 = fragment as XMBMainFragment4<T>
        }
        MyApplication.flag = 0
        // The listener is set before radio1 is checked, so checking it goes through
        // onCheckedChanged and builds the first tab.
        rg_main.setOnCheckedChangeListener(this)
        radio1.isChecked = true
        ToolUtil.CheckWritePermission(this)
    }

    /**
     * The presenter is given this activity as its view; replies come back through onSuccess and
     * onFailed.
     */
    var myPresenter = MyPresenter(this)
    override fun initData() {
        super.initData()
        // The upgrade request carries the version name, deviceType "1" and the login timestamp.
        val map = HashMap<String, Any>()
        val verName = ToolUtil.getVerName(this)
        map["version"] = verName
        map["deviceType"] = "1"
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.Upgrade(map)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Every tab made so far is hidden first, so only the chosen one is visible after commit.
        hideFragment(transaction)
        when (checkedId) {
            R.id.radio1 -> {
                state = 1
                // Example: the first tap on radio3 adds fragment3 to framfrae and shows it; a
                // later tap only shows it again.
                if (mainFragment1 == null) {
                    mainFragment1 = XMBMainFragment1()
                    transaction.add(R.id.framfrae, mainFragment1!!)
                }
                transaction.show(mainFragment1!!)
            }
            R.id.radio2 -> {
                state = 2
                if (mainFragment2 == null) {
                    mainFragment2 = XMBMainFragment2()
                    transaction.add(R.id.framfrae, mainFragment2!!)
                }
                transaction.show(mainFragment2!!)
            }
            R.id.radio3 -> {
                state = 3
                if (mainFragment3 == null) {
                    mainFragment3 = XMBMainFragment3()
                    transaction.add(R.id.framfrae, mainFragment3!!)
                }
                transaction.show(mainFragment3!!)
            }
            R.id.radio4 -> {
                state = 4
                if (mainFragment4 == null) {
                    mainFragment4 = XMBMainFragment4()
                    transaction.add(R.id.framfrae, mainFragment4!!)
                }
                transaction.show(mainFragment4!!)
            }
        }
        transaction.commit()
    }

    private fun hideFragment(transaction: FragmentTransaction) {
        if (mainFragment1 != null) {
            transaction.hide(mainFragment1!!)
        }
        if (mainFragment2 != null) {
            transaction.hide(mainFragment2!!)
        }
        if (mainFragment3 != null) {
            transaction.hide(mainFragment3!!)
        }
        if (mainFragment4 != null) {
            transaction.hide(mainFragment4!!)
        }
    }

    override fun protectApp() {
        super.protectApp()
        startActivity(Intent(this, ADBActivity::class.java))
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 with exitTime 0 differs by more than 2000, so it warns and
            // sets exitTime to 10000; a press at 11500 finishes; one at 13000 would warn again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showLong("再按一次退出程序哦~")
                exitTime = System.currentTimeMillis()
            } else {
                this.finish()
            }
            // Back is consumed in both cases, so the default back handling never runs for it.
            return true
        }
        return false
    }

    /**
     * Shows the second tab at the given index; changeIndex is called before this transaction
     * commits, even on a newly created fragment.
     */
    override fun tofrag2(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        hideFragment(transaction)
        if (mainFragment2 == null) {
            mainFragment2 = XMBMainFragment2()
            transaction.add(R.id.framfrae, mainFragment2!!)
        }
        mainFragment2!!.changeIndex(index)
        transaction.show(mainFragment2!!)
        transaction.commit()
        // Checking radio2 fires onCheckedChanged, which runs a second hide-and-show transaction;
        // mainFragment2 is already set, so it is not added twice.
        findViewById<RadioButton>(R.id.radio2).isChecked = true
    }

    /**
     * canRequestPackageInstalls needs API 26, and it is only reached inside the SDK check below.
     */
    @SuppressLint("NewApi")
    override fun onSuccess(t: T?) {
        when (t) {
            is UpgradeBean -> {
                // Only code "200" is read as success; any other code shows the server message.
                if (t.code == "200") {
                    // A download is offered only when isUpgrade is "1".
                    if (t.data.isUpgrade == "1") {
                        // From API 26 the user must allow this app to install packages. If that is
                        // not yet allowed, the upgrade fields are stored and the settings screen for
                        // it is opened; onActivityResult starts the download once it is allowed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (packageManager.canRequestPackageInstalls()) {
                                downloadApk(t.data.isMust, t.data.tip, t.data.loadUrl)
                            } else {
                                isMust = t.data.isMust
                                tip = t.data.tip
                                loadUrl = t.data.loadUrl
                                // 10086 is the request code that onActivityResult matches to
                                // resume the download.
                                startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:$packageName")), 10086)
                            }
                        } else {
                            downloadApk(t.data.isMust, t.data.tip, t.data.loadUrl)
                        }
                    }
                } else {
                    ToastUtils.showLong(t.message)
                }
            }
        }
    }

    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
    }

    /**
     * Upgrade fields kept across the trip to the settings screen; they stay empty until onSuccess
     * stores them.
     */
    var isMust = ""
    var tip = ""
    var loadUrl = ""
    fun downloadApk(isMust: String, tip: String, loadUrl: String) {
        // isMust "1" passes false to the dialog; any other value passes true.
        val alearDialog: MyProgressDialog = if (isMust == "1") {
            MyProgressDialog(this, R.style.CustomDialog, loadUrl, false, tip)
        } else {
            MyProgressDialog(this, R.style.CustomDialog, loadUrl, true, tip)
        }
        alearDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The install-apps settings screen answers without RESULT_OK.
        if (requestCode == 10086 && packageManager.canRequestPackageInstalls()) {
            downloadApk(isMust, tip, loadUrl)
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A result for request 1001 runs initData again, which repeats the upgrade check.
                1001 -> {
                    initData()
                }
                PictureConfig.CHOOSE_REQUEST -> {
                    if (mainFragment4 != null) {
                        // Only the first selected item's path is used; the result is dropped if
                        // the fourth tab was never created.
                        val selectedMedia = PictureSelector.obtainMultipleResult(data)[0]
                        val path = selectedMedia.path
                        mainFragment4!!.setHeadImg(path)
                    }
                }
            }
        }
    }
}
