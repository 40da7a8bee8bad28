/*
 * Lists report records fetched with state "5", paged through the inherited refresh and load-more
 * state, and lets the user open, track or reject each row. requestData sends the query through
 * MyPresenter, and its replies reach onSuccess, which tells the two kinds of reply apart by type.
 * A RecordListBean fills or extends the list, and a BaseBean answers a rejection. The rejection is
 * confirmed in AffirmDialog, which stores the row in deietePosition before calling
 * TurnDownReachDeal, so a successful reply removes that row and notifies listener.
 */
package cn.belrara.rongting.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.ProgressDetialActivity
import cn.belrara.qudao.activity.TrackRecord02Activity
import cn.belrara.qudao.adapter.Client5Adapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.RecordListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.AffirmDialog
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment6<T> : BaseRecyclerFragment(), BaseView<T> {


    var myPresenter = MyPresenter(this)

    /**
     * Returns a new fragment that carries the three filters and leaves the receiver unchanged;
     * empty strings mean those filters are left out of the query.
     */
    fun getInstance(key: String, role: String, customerSourceType: String): ClientFragment6<T> {
        val clientFragment6 = ClientFragment6<T>()
        clientFragment6.key = key
        clientFragment6.role = role
        clientFragment6.customerSourceType = customerSourceType
        return clientFragment6
    }

    var key: String = ""
    var role: String = ""
    var customerSourceType: String = ""

    override fun hideLoading() {}

    override fun showLoading() {}

    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    /**
     * Indexed by adapter position in onItemChildClick, so it must match the adapter's rows; it is
     * replaced on each refresh.
     */
    var dataList: ArrayList<RecordListBean.DataBean> = ArrayList();

    override fun initView() {
        super.initView()
    }

    /**
     * Always sends uid, the fixed state "5", page and loginTimestamp, and adds the three filters
     * only when they are non-empty. The page comes from the inherited currentPage.
     */
    override fun requestData() {
        var map = hashMapOf<String, Any>()
        map.put("uid", Constants.USER_ID)
        map.put("state", "5")
        if (!TextUtils.isEmpty(key)) {
            map.put("key", key)
        }
        if (!TextUtils.isEmpty(role)) {
            map.put("role", role)
        }
        if (!TextUtils.isEmpty(customerSourceType)) {
            map.put("customerSourceType", customerSourceType)
        }
        map.put("page", currentPage)
        map.put("loginTimestamp", Constants.LoginTimestamp)
        myPresenter.ManageRealEstateReportRecord(map)
    }


    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return Client5Adapter(R.layout.client_item06, activity as Activity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        var intent: Intent?
        when (view!!.id) {
            R.id.item_click -> {
                intent = Intent(context, ProgressDetialActivity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("headImg", dataList[position].reportAccount.headImg)
                intent.putExtra("user_name", dataList[position].reportAccount.username)
                intent.putExtra("user_phone", dataList[position].reportAccount.mobile)
                intent.putExtra("stores_name", dataList[position].reportAccount.storeName)
                // onActivityResult acts on 1002 only, so a result for this request leaves the list
                // unchanged.
                startActivityForResult(intent, 1001)
            }
            R.id.item_num -> {
                intent = Intent(context, TrackRecord02Activity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("build_name", dataList[position].realEstateName)
                startActivityForResult(intent, 1002)
            }
            R.id.affirm -> {
                // The dialog text embeds the URL-decoded username inside a font tag, and confiem
                // runs only when the user accepts.
                AffirmDialog(context!!, "是否驳回客户<font color=\"#FF6D00\">"
                        + Uri.decode(dataList[position].reportAccount.username)
                        + "</font>的已成交记录?",
                        object : AffirmDialog.setConfirmClickListener {
                            override fun confiem() {
                                // Saved here so that the BaseBean reply knows which row to remove;
                                // a second confirmation made before that reply arrives overwrites
                                // it.
                                deietePosition = position
                                val map = hashMapOf<String, Any>()
                                map.put("uid", Constants.USER_ID)
                                map.put("reportRecordId", dataList[position].id)
                                map.put("loginTimestamp", Constants.LoginTimestamp)
                                myPresenter.TurnDownReachDeal(map)
                            }

                        }).show()
            }
        }
    }

    var deietePosition: Int = 0
    /**
     * Both presenter calls share this callback, so the type of the reply, not the request that
     * caused it, picks the branch.
     */
    override fun onSuccess(model: T) {
        when (model) {
            is RecordListBean -> {
                if (model.code == "200") {
                    refreshLayout.isRefreshing = false
                    // A refresh replaces the rows with the new page; otherwise the page is
                    // appended to the adapter.
                    if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                        dataList = ArrayList()
                        dataList.addAll(model.data);
                        mAdapter.setNewData(dataList)
                    } else {
                        (mAdapter as Client5Adapter).addData(model.data)
                    }
                    // The page number advances only when rows arrived. A refresh at page 1 that
                    // returns 10 rows sets currentPage to 2. An empty page ends load-more and
                    // keeps the page number.
                    if (model.data.size > 0) {
                        mAdapter.loadMoreComplete()
                        currentPage++
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                } else if (model.code == "0") {
                    // Code "0" opens LoginActivity only for this exact message text.
                    if (model.message == "请登录用户") {
                        startActivity(Intent(activity as Context, LoginActivity::class.java))
                    }
                } else if (model.code == "450") {
                    ToolUtil.toLoginAgain(activity as Activity)
                }
            }
            is BaseBean -> {
                // The reply message is toasted for every code, but only "200" removes the row
                // saved in deietePosition and calls listener.onChanged.
                ToastUtils.showLong(model.message)
                if (model.code == "200") {
                    mAdapter.remove(deietePosition)
                    listener.onChanged()
                } else if (model.code == "0") {
                    if (model.message == "请登录用户") {
                        startActivity(Intent(activity as Context, LoginActivity::class.java))
                    }
                } else if (model.code == "450") {
                    ToolUtil.toLoginAgain(activity as Activity)
                }
            }
        }
    }

    /**
     * Runs when either request fails, clearing the refresh spinner and any progress dialog and
     * showing the error text.
     */
    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
        cancelProgressDialog()
    }

    interface onNumberChangedListener {
        fun onChanged()
    }

    /**
     * Read from MyApplication once, when the fragment is constructed.
     */
    var listener = MyApplication.xmbMainFragment2

    /**
     * Only an OK result for 1002 acts: it switches to refresh mode at page 1 and requests again,
     * so onSuccess replaces the rows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                refreshLayout.isRefreshing = true
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }
        }
    }
}
