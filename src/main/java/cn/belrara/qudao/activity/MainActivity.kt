/*
 * Hosts the app's main screen, where a radio group switches four tabs that share one container,
 * and checks for a newer app version at start-up. onCheckedChanged drives every tab change in a
 * single fragment transaction: hideFragment hides what is showing, then the chosen fragment is
 * created on first use and shown. The first tab's fragment depends on the user identity in
 * Constants.User_Identity. The upgrade check goes out through MyPresenter and comes back through
 * onSuccess. On Android O and later, the upgrade details are kept in fields while the user grants
 * install permission, and onActivityResult resumes the download.
 */
package cn.belrara.qudao.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.FragmentTransaction
import android.view.KeyEvent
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
import cn.belrara.rongting.fragment.MainFragment1
import cn.belrara.rongting.fragment.MainFragment1_01
import cn.belrara.rongting.fragment.MainFragment1_02
import cn.belrara.rongting.fragment.MainFragment2
import cn.belrara.rongting.fragment.MainFragment3
import cn.belrara.rongting.fragment.MainFragment4

import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity<T> : BaseActivty(), RadioGroup.OnCheckedChangeListener, BaseView<T> {
    private var mainFragment1:MainFragment1<T>?=null
    private var mainFragment1_01:MainFragment1_01<T>?=null
    private var mainFragment1_02:MainFragment1_02<T>?=null
    private var mainFragment2:MainFragment2<T>?=null
    private var mainFragment3:MainFragment3<T>?=null
    private var mainFragment4:MainFragment4<T>?=null
    private var exitTime: Long = 0

    // The presenter gets this activity as its view, so results of its requests come back through
    // onSuccess and onFailed.
    var myPresenter:MyPresenter = MyPresenter(this)
    private var state=-1

    // Set only when install permission is still missing, so the values outlive the trip to the
    // settings page and back.
    var isMust="" //是否强制升级 0:非强制升级 1:强制升级
    var tip="" //信息提示内容
    var loadUrl="" //下载地址
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once the listener is attached, checking the first button goes through onCheckedChanged,
        // which shows the first tab.
        MyApplication.mainActivity=this
        // After a recreation the fragment manager has brought back the tabs added before, so they
        // are taken up again rather than added a second time.
        for (fragment in supportFragmentManager.fragments) when (fragment) {
            is MainFragment1<*> -> mainFragment1 = fragment as MainFragment1<T>
            is MainFragment1_01<*> -> mainFragment1_01 = fragment as MainFragment1_01<T>
            is MainFragment1_02<*> -> mainFragment1_02 = fragment as MainFragment1_02<T>
            is MainFragment2<*> -> mainFragment2 = fragment as MainFragment2<T>
            is MainFragment3<*> -> mainFragment3 = fragment as MainFragment3<T>
            is MainFragment4<*> -> mainFragment4 = fragment as MainFragment4<T>
        }
        MyApplication.flag=0
        rg_main.setOnCheckedChangeListener(this)
        radio1.isChecked=true //默认选中第一个
        ToolUtil.CheckWritePermission(this)
    }

    // The version name, device type and login timestamp are sent as the upgrade request, and the
    // answer is handled in onSuccess as an UpgradeBean.
    override fun initData() {
        super.initData()
        val map: MutableMap<String, Any> = HashMap()
        map["version"] = ToolUtil.getVerName(this)
        map["deviceType"] = "1" //设备类型
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.Upgrade(map)
    }

    override fun setLayoutId(): Int {
        return  R.layout.activity_main
    }
    // Swaps this screen for ADBActivity; finish removes it from the back stack.
    override fun protectApp() {
        super.protectApp()
        startActivity(Intent(this, ADBActivity::class.java))
        finish()
    }

    // Hiding and showing happen in one transaction with a single commit, so only the chosen tab
    // ends up visible. Each fragment is added only on its first visit and is just shown after
    // that. An id that matches no case leaves everything hidden.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        //开启事务
        val beginTransaction:FragmentTransaction=supportFragmentManager.beginTransaction()
        //隐藏上一次显示的fragment
        hideFragment(beginTransaction)
        when(checkedId) {
            R.id.radio1 ->{ //判断用户根据身份切换对应显示的fragment
                state=1
                initMain1(beginTransaction)
            }
            R.id.radio2 ->{ //进入第二个fragment
                state=2
                if(mainFragment2==null){
                    mainFragment2= MainFragment2()
                    beginTransaction.add(R.id.frame_main,mainFragment2!!)
                }
                beginTransaction.show(mainFragment2!!)
            }
            R.id.radio3 ->{ //进入第三个fragment
                state=3
                if(mainFragment3==null){
                    mainFragment3= MainFragment3()
                    beginTransaction.add(R.id.frame_main,mainFragment3!!)
                }
                beginTransaction.show(mainFragment3!!)
            }
            R.id.radio4 ->{ //进入第四个fragment
                state=4
                if(mainFragment4==null){
                    mainFragment4= MainFragment4()
                    beginTransaction.add(R.id.frame_main,mainFragment4!!)
                }
                beginTransaction.show(mainFragment4!!)
            }
        }
        beginTransaction.commit()
    }
    // Shows the first tab fragment that matches the identity string. If the identity matches none
    // of the three, nothing is added or shown and the container stays empty.
    private fun initMain1(beginTransaction:FragmentTransaction) {
        if(Constants.User_Identity.toString()=="渠道总监") { //渠道总监
            if(mainFragment1_01==null){
                mainFragment1_01= MainFragment1_01()
                beginTransaction.add(R.id.frame_main,mainFragment1_01!!)
            }
            beginTransaction.show(mainFragment1_01!!)
        }else  if(Constants.User_Identity.toString()=="渠道专员"){ //渠道专员
            if(mainFragment1==null){
                mainFragment1= MainFragment1()
                beginTransaction.add(R.id.frame_main,mainFragment1!!)
            }
            beginTransaction.show(mainFragment1!!)
        } else if(Constants.User_Identity.toString()=="渠道经理") { //渠道经理
            if(mainFragment1_02==null){
                mainFragment1_02= MainFragment1_02()
                beginTransaction.add(R.id.frame_main,mainFragment1_02!!)
            }
            beginTransaction.show(mainFragment1_02!!)
        }
    }

    // Only the first-tab fragment for the current identity is hidden, because that is the only one
    // initMain1 would have shown. Fragments that were never created are skipped.
    private fun hideFragment(beginTransaction:FragmentTransaction) {
        if(Constants.User_Identity.toString()=="渠道总监" && mainFragment1_01!=null){ //渠道总监
            beginTransaction.hide(mainFragment1_01!!)
        }else if(Constants.User_Identity.toString()=="渠道专员" && mainFragment1!=null){ //渠道专员
            beginTransaction.hide(mainFragment1!!)
        }else if(Constants.User_Identity.toString()=="渠道经理"){ //渠道经理
            if(mainFragment1_02!=null){ beginTransaction.hide(mainFragment1_02!!) }
        }
        if(mainFragment2!=null){ beginTransaction.hide(mainFragment2!!) }
        if(mainFragment3!=null){ beginTransaction.hide(mainFragment3!!) }
        if(mainFragment4!=null){ beginTransaction.hide(mainFragment4!!) }
    }

    // canRequestPackageInstalls exists only from API 26, and the SDK check below makes sure it is
    // called only there.
    @SuppressLint("NewApi")
    override fun onSuccess(model: T) {
        // Responses of any other type are ignored here.
        if(model is UpgradeBean){
            val upgrade=model
            // Below Android O no install permission is asked for, so the download starts at once.
            // On O and later it starts only if the permission is already granted. Otherwise the
            // upgrade data is stored and the settings page is opened with request code 10086.
            if(upgrade.code=="200"){
                if(upgrade.data.isUpgrade=="1"){ //1:有新版本
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        downloadApk(upgrade.data.isMust,upgrade.data.tip,upgrade.data.loadUrl) //是否强制升级 0:非强制升级 1:强制升级
                    }else{
                        if (this.packageManager.canRequestPackageInstalls()) {
                            downloadApk(upgrade.data.isMust,upgrade.data.tip,upgrade.data.loadUrl) //是否强制升级 0:非强制升级 1:强制升级
                        }else{
                            isMust=upgrade.data.isMust //是否强制升级 0:非强制升级 1:强制升级
                            tip=upgrade.data.tip //信息提示内容
                            loadUrl=upgrade.data.loadUrl //下载地址
                            startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName")), 10086) //安装未知应用的设置页
                        }
                    }
                }
            }else{
                // A code other than 200 shows the server message. An isUpgrade value other than 1
                // does nothing.
                ToastUtils.showLong(upgrade.message)
            }
        }
    }

    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
    }
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    // Only "1" makes the dialog non-cancellable. Any other value, including an empty string, gives
    // a dialog the user can dismiss.
    fun downloadApk(isMust:String,tip:String,loadUrl:String){
        var myProgressDialog: Dialog? = null
        if (isMust=="1") { //是否强制升级 0:非强制升级 1:强制升级
            myProgressDialog = MyProgressDialog(this, R.style.CustomDialog, loadUrl, false, tip) //强制升级时不可取消
        } else {
            myProgressDialog = MyProgressDialog(this, R.style.CustomDialog, loadUrl, true, tip) //非强制升级时可取消
        }
        myProgressDialog.show()
    }

    // For example, a first back press at 10000 ms shows the toast and sets exitTime. A second
    // press at 11500 ms is 1500 ms later, not over 2000, so the activity finishes. A press at
    // 12500 ms instead would show the toast again and restart the window. Returning true consumes
    // the back key, and every other key returns false.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) { /*判断时间为两秒*/
            if (System.currentTimeMillis() - exitTime > 2000) { //System.currentTimeMillis()无论何时调用，肯定大于2000
                ToastUtils.showLong("再按一次退出程序哦~")
                exitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true
        }
        return false
    }

    // The result code is ignored and the permission is checked again. Because of the && order,
    // canRequestPackageInstalls is reached only for request 10086, which onSuccess sends only on O
    // and later. If permission is still denied, nothing happens.
    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10086 && packageManager.canRequestPackageInstalls()) { //设置页返回时已允许安装
            downloadApk(isMust, tip, loadUrl)
        }
    }
}
