/*
 * Shows a paged list of report records fetched with state "4", and lets the user open, track or
 * confirm each row. requestData builds the query from the filter fields and the inherited paging
 * state, and MyPresenter reports back through onSuccess or onFailed. onSuccess either replaces or
 * extends the adapter's rows. Row taps launch activities for a result: an OK result for request
 * 1001 removes the remembered row, and an OK result for 1002 reloads the list from page 1.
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
import cn.belrara.qudao.activity.ConfirmationActivity
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.ProgressDetialActivity
import cn.belrara.qudao.activity.TrackRecord02Activity
import cn.belrara.qudao.adapter.Client5Adapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.RecordListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment5<T> : BaseRecyclerFragment(), BaseView<T> {

    /**
     * Row index saved before request 1001 is launched; onActivityResult reads it back to remove
     * that row.
     */
    var deietePosition: Int = 0
    var dataList: ArrayList<RecordListBean.DataBean> = ArrayList();

    var myPresenter = MyPresenter(this)
    var key: String = ""
    var role: String = ""
    var customerSourceType: String = ""

    /**
     * Builds a new fragment and copies the three filters onto it, leaving the receiver unchanged;
     * an empty string means that filter is left out of the query.
     */
    fun getInstance(key: String, role: String, customerSourceType: String): ClientFragment5<T> {
        val clientFragment5 = ClientFragment5<T>()
        clientFragment5.key = key
        clientFragment5.role = role
        clientFragment5.customerSourceType = customerSourceType
        return clientFragment5
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    override fun initView() {
        super.initView()
    }

    /**
     * Always sends uid, the fixed state "4", page and loginTimestamp, and adds key, role and
     * customerSourceType only when they are non-empty. The page comes from the inherited
     * currentPage, so a refresh must reset it to 1 before calling this.
     */
    override fun requestData() {
        var map = hashMapOf<String, Any>()
        map.put("uid", Constants.USER_ID)
        map.put("state", "4")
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
        return Client5Adapter(R.layout.client_item05, activity as Activity)
    }

    /**
     * position is the adapter row and is used directly as an index into dataList, so dataList must
     * match the adapter's rows.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.item_click -> {
                val intent = Intent(context, ProgressDetialActivity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("headImg", dataList[position].reportAccount.headImg)
                intent.putExtra("user_name", dataList[position].reportAccount.username)
                intent.putExtra("user_phone", dataList[position].reportAccount.mobile)
                intent.putExtra("stores_name", dataList[position].reportAccount.storeName)
                // Only the two 1001 launches record the row; a 1002 result removes nothing.
                deietePosition = position
                startActivityForResult(intent, 1001)
            }
            R.id.item_num -> {
                val intent = Intent(context, TrackRecord02Activity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("build_name", dataList[position].realEstateName)
                startActivityForResult(intent, 1002)
            }
            R.id.affirm -> {
                val intent = Intent(context, ConfirmationActivity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("build_name", Uri.decode(dataList[position].realEstateName))
                deietePosition = position
                startActivityForResult(intent, 1001)

            }
        }
    }

    /**
     * Only RecordListBean replies are handled, and any other model type is ignored.
     */
    override fun onSuccess(model: T) {
        when (model) {
            is RecordListBean -> {
                if (model.code == "200") {
                    refreshLayout.isRefreshing = false
                    // A refresh replaces the rows with the new page; otherwise the page is
                    // appended as a load-more.
                    if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                        dataList = ArrayList()
                        dataList.addAll(model.data);
                        mAdapter.setNewData(dataList)
                    } else {
                        (mAdapter as Client5Adapter).addData(model.data)
                    }
                    // The page number advances only when rows arrived. A refresh at page 1 that
                    // returns 10 rows sets currentPage to 2 for the next load-more. An empty page
                    // ends load-more and keeps the page number.
                    if (model.data.size > 0) {
                        mAdapter.loadMoreComplete()
                        currentPage++
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                } else if (model.code == "0") {
                    // Code "0" opens LoginActivity only for this exact message text; other
                    // messages with code "0" get no response.
                    if (model.message == "请登录用户") {
                        startActivity(Intent(activity as Context, LoginActivity::class.java))
                    }
                } else if (model.code == "450") {
                    ToolUtil.toLoginAgain(activity as Activity)
                }
            }
        }
    }

    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
        cancelProgressDialog()
    }

    interface onNumberChangedListener {
        fun onChanged()
    }

    /**
     * Read from MyApplication once, when the fragment is constructed; its onChanged runs after a
     * row is removed.
     */
    var listener = MyApplication.xmbMainFragment2

    /**
     * Results that are not OK change nothing. For 1002 the list switches to refresh mode at page
     * 1, so onSuccess replaces the rows instead of appending them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                mAdapter.remove(deietePosition)
                listener.onChanged()
            } else if (requestCode == 1002) {
                refreshLayout.isRefreshing = true
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }
        }
    }
}
