/*
 * Shows a paged list of report records filtered by the "state" extra, uses one of four row
 * adapters for that state, and lets the user refuse, approve, turn down or follow up each record.
 * requestData sends the state, realEstateId and currentPage through MyPresenter. onSuccess
 * replaces or appends rows from a RecordListBean, and treats a BaseBean reply as the outcome of
 * the last row action, removing the row at deietePosition. That position is shared state, set
 * before each confirmed action or child screen so that the later reply or activity result removes
 * the right row. isChanged records any removal so that both exits close with RESULT_OK.
 */
package cn.belrara.qudao.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.Client2Adapter
import cn.belrara.qudao.adapter.Client4Adapter
import cn.belrara.qudao.adapter.Client5Adapter
import cn.belrara.qudao.adapter.ClientAdapter
import cn.belrara.qudao.base.BaseRecyclerActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.RecordListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.AffirmDialog
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 已报备
 */
class ReportedCumulativeActivity<T> : BaseRecyclerActivity(), BaseView<T> {

    protected override fun getContent(): String {
        return "累计报备"
    }

    protected override fun setLayoutId(): Int {
        return R.layout.activity_reported_cumulative
    }

    /**
     * Set once a row has been removed after a successful action or a 1001 result; the title button
     * and the back key both read it to decide whether to return RESULT_OK.
     */
    private var isChanged = false
    /**
     * Rows of the current listing; a first-page refresh replaces it, and the click handlers index
     * into it by adapter position.
     */
    var dataList = arrayListOf<RecordListBean.DataBean>()
    /**
     * Position of the row whose action is pending; onSuccess for a BaseBean and onActivityResult
     * for request 1001 remove this index, so it is assigned before the request is sent or the
     * child screen is opened.
     */
    private var deietePosition = 0
    override fun initView() {
        super.initView()
        // The title-left button closes the screen the same way the back key does, setting
        // RESULT_OK only if a row was removed.
        titleLeft.setOnClickListener(View.OnClickListener {
            if (isChanged) {
                setResult(Activity.RESULT_OK)
            }
            finish()
        })
    }

    private val myPresenter = MyPresenter(this)
    /**
     * The adapter is chosen from the "state" extra: "0", "1" and "3" each have their own, and any
     * other value, including a missing extra, gets Client5Adapter.
     */
    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        if (intent.getStringExtra("state").equals("0")) {
            return ClientAdapter(R.layout.client_item, this)
        } else if (intent.getStringExtra("state").equals("1")) {
            return Client2Adapter(R.layout.client_item02, this)
        } else if (intent.getStringExtra("state").equals("3")) {
            return Client4Adapter(R.layout.client_item04, this)
        } else {
            return Client5Adapter(R.layout.client_item06, this)
        }

    }

    /**
     * Requests the page in currentPage; onSuccess advances it after a non-empty page, and
     * onActivityResult resets it to 1 for a full reload.
     */
    override fun requestData() {
        var map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["state"] = intent.getStringExtra("state")
        map["realEstateId"] = intent.getStringExtra("realEstateId")
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ManageRealEstateReportRecord(map)

    }

    // 列表子控件点击事件
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.refuse -> {
                // Refusing sends ConfirmOperate with state "8"; the approve branch further down
                // sends the same call with state "1".
                AffirmDialog(
                    this,
                    "是否拒绝通过客户<font color=\"#FF6D00\">${Uri.decode(dataList[position].reportAccount.username)}</font>此项报备信息?",
                    object : AffirmDialog.setConfirmClickListener {
                        override fun confiem() {


                            // Assigned inside the confirm callback, so cancelling the dialog
                            // leaves the pending row untouched.
                            deietePosition = position
                            var map = HashMap<String, Any>()
                            map["uid"] = Constants.USER_ID
                            map["reportRecordId"] = dataList[position].id
                            map["state"] = "8"

                            map["loginTimestamp"] = Constants.LoginTimestamp
                            myPresenter.ConfirmOperate(map)
                        }

                    }
                ).show()

            }
            // A RESULT_OK from the detail screen (request 1001) removes this row from the list.
            R.id.item_click -> {
                deietePosition = position
                var intent = Intent(this, ProgressDetialActivity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("headImg", dataList[position].reportAccount.headImg)
                intent.putExtra("user_name", dataList[position].reportAccount.username)
                intent.putExtra("user_phone", dataList[position].reportAccount.mobile)
                intent.putExtra("stores_name", dataList[position].reportAccount.storeName)
                startActivityForResult(intent, 1001)
            }
            // A RESULT_OK from this screen (request 1002) reloads the first page instead of
            // removing a row, which is why deietePosition is not set here.
            R.id.item_num -> {
                var intent = Intent(this, TrackRecord02Activity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("build_name", dataList[position].realEstateName)
                startActivityForResult(intent, 1002)
            }
            // What the affirm button does depends on the list state: "5" turns down a closed deal,
            // "3" opens ConfirmBuyActivity, and any other state approves the report.
            R.id.affirm -> {
                if (intent.getStringExtra("state").equals("5")) {
                    AffirmDialog(
                        this,
                        "是否驳回客户<font color=\"#FF6D00\">${Uri.decode(dataList[position].reportAccount.username)}</font>的已成交记录?",
                        object : AffirmDialog.setConfirmClickListener {
                            override fun confiem() {


                                deietePosition = position
                                var map = HashMap<String, Any>()
                                map["uid"] = Constants.USER_ID
                                map["reportRecordId"] = dataList[position].id

                                map["loginTimestamp"] = Constants.LoginTimestamp
                                myPresenter.TurnDownReachDeal(map)
                            }

                        }
                    ).show()

                } else if (intent.getStringExtra("state").equals("3")) {
                    deietePosition = position
                    // This local intent hides the activity's intent only inside this branch;
                    // request 1001 shares the detail screen's handling, so RESULT_OK removes the
                    // row.
                    var intent = Intent(this, ConfirmBuyActivity::class.java)
                    intent.putExtra("reportRecordId", dataList[position].id)
                    intent.putExtra("build_name", Uri.decode(dataList[position].realEstateName))
                    startActivityForResult(intent, 1001)
                } else {
                    AffirmDialog(
                        this,
                        "是否确认通过客户<font color=\"#FF6D00\">${Uri.decode(dataList[position].reportAccount.username)}</font>此项报备信息?",
                        object : AffirmDialog.setConfirmClickListener {
                            override fun confiem() {


                                deietePosition = position
                                var map = HashMap<String, Any>()
                                map["uid"] = Constants.USER_ID
                                map["reportRecordId"] = dataList[position].id
                                map["state"] = "1"

                                map["loginTimestamp"] = Constants.LoginTimestamp
                                myPresenter.ConfirmOperate(map)
                            }

                        }
                    ).show()
                }
            }
        }
    }

    /**
     * Two reply types arrive here: RecordListBean for list pages and BaseBean for row actions.
     * Code "200" is success, "0" with the message "请登录用户" opens LoginActivity, and "450" calls
     * ToolUtil.toLoginAgain; other codes do nothing. The refresh spinner is stopped here only on
     * "200".
     */
    override fun onSuccess(model: T) {
        if (model is RecordListBean) {
            var bean = model
            if (bean.code.equals("200")) {
                refreshLayout.setRefreshing(false)
                //第一页
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {//第一页
                    // A fresh list replaces the old rows so that positions start again at 0.
                    dataList = arrayListOf<RecordListBean.DataBean>()
                    dataList.addAll(bean.data)
                    mAdapter!!.setNewData(dataList)
                } else {

                    // The cast must match the adapter getMineOrderAdapter picked for the same
                    // state; for example, state "5" gives Client5Adapter.
                    if (intent.getStringExtra("state").equals("0")) {
                        (mAdapter as ClientAdapter).addData(bean.data)
                    } else if (intent.getStringExtra("state").equals("1")) {
                        (mAdapter as Client2Adapter).addData(bean.data)
                    } else if (intent.getStringExtra("state").equals("3")) {
                        (mAdapter as Client4Adapter).addData(bean.data)
                    } else {
                        (mAdapter as Client5Adapter).addData(bean.data)
                    }
                }


                // An empty page ends paging. For example, if page 2 returns 10 rows, currentPage
                // becomes 3, and if page 3 then returns none, loadMoreEnd stops further loads.
                if (bean.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    ++currentPage
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            } else if (bean.code.equals("0")) {
                if (bean.message.equals("请登录用户")) {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            } else if (bean.code.equals("450")) {
                ToolUtil.toLoginAgain(this)
            }

        } else if (model is BaseBean) {
            var bean = model
            // The server message is shown for every action reply before the code is checked.
            ToastUtils.showLong(bean.message)
            if (bean.code.equals("200")) {
                isChanged = true
                // Removes the row saved as deietePosition when the action was confirmed.
                mAdapter.remove(deietePosition)
            } else if (bean.code.equals("0")) {
                if (bean.message.equals("请登录用户")) {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            } else if (bean.code.equals("450")) {
                ToolUtil.toLoginAgain(this)
            }

        }
    }

    /**
     * Also clears the progress dialog and the refresh spinner, so a failed request does not leave
     * either showing.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.setRefreshing(false)
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Only the back key's down event is handled, with the same result logic as the title button;
     * every other key returns false without reaching the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //点击back键关闭
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (isChanged) {
                setResult(Activity.RESULT_OK)
            }
            finish()
            return true
        }
        return false
    }

    /**
     * A RESULT_OK for 1001 (detail or confirm-buy) removes the pending row and marks the list
     * changed; for 1002 (track record) it reloads from page 1. Other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                mAdapter.remove(deietePosition)
                isChanged = true
            } else if (requestCode == 1002) {
                refreshLayout.setRefreshing(true)
                // Resetting the page and the refresh state makes onSuccess replace the list
                // instead of appending to it.
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }
        }

    }
}
