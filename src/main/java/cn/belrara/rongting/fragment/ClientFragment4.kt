/*
 * Lists report records requested with state "3" as a paged, pull-to-refresh list, with per-row
 * actions that open a purchase-confirmation screen, a tracking-record screen or a progress detail
 * screen. Filters set through getInstance, together with currentPage, go into the map that
 * requestData passes to MyPresenter. The presenter calls onSuccess, which either resets or extends
 * the list and then moves the page forward, or onFailed. After a child screen returns RESULT_OK,
 * request code 1001 removes the row saved in deietePosition and notifies listener, while 1002
 * restarts loading from page 1.
 */
package cn.belrara.rongting.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.activity.ConfirmBuyActivity
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.ProgressDetialActivity
import cn.belrara.qudao.activity.TrackRecord02Activity
import cn.belrara.qudao.adapter.Client4Adapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.RecordListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment4<T> : BaseRecyclerFragment(), BaseView<T> {

    /**
     * Set by the affirm and item_click handlers; onActivityResult removes the row at this index
     * for request 1001.
     */
    var deietePosition: Int = 0
    /**
     * Replaced with a new list on each refresh; clicked rows are read from it by position.
     */
    var dataList = ArrayList<RecordListBean.DataBean>()
    var myPresenter = MyPresenter(this)
    var key: String = ""//关键字搜索
    var role: String = ""//角色
    var customerSourceType: String = ""//客户类型

    /**
     * Obtained from MyApplication at construction and told via onChanged whenever a row is
     * removed.
     */
    var listener = MyApplication.xmbMainFragment2

    /**
     * 刷新页面1
     */
    interface onNumberChangedListener {
        fun onChanged()
    }

    override fun setLayoutId(): Int = R.layout.layout_base_recycler

    /**
     * Returns a fresh fragment with the given filters; empty filters are later dropped from the
     * query.
     */
    fun getInstance(key: String, role: String, customerSourceType: String): ClientFragment4<T> {
        val fragment = ClientFragment4<T>()
        fragment.key = key
        fragment.role = role
        fragment.customerSourceType = customerSourceType


        return fragment
    }

    override fun initView() {

        super.initView()

    }

    /**
     * Only non-empty filters are added; e.g. customerSourceType "b" alone yields uid, state,
     * customerSourceType, page and loginTimestamp.
     */
    override fun requestData() {
        val map = HashMap<String, Any>()

        map["uid"] = Constants.USER_ID
        map["state"] = "3"
        if (!TextUtils.isEmpty(key))
            map["key"] = key
        if (!TextUtils.isEmpty(role))
            map["role"] = role
        if (!TextUtils.isEmpty(customerSourceType))
            map["customerSourceType"] = customerSourceType
        // currentPage goes up by one after every non-empty page in onSuccess, so each call fetches
        // the following page.
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp

        myPresenter.ManageRealEstateReportRecord(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return Client4Adapter(R.layout.client_item04, activity)
    }

    /**
     * Request code 1001 (affirm, item_click) leads to row removal on success, and 1002 (item_num)
     * to a reload.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.affirm -> {
                deietePosition = position
                val intent = Intent(context, ConfirmBuyActivity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                // The estate name is URL-decoded with Uri.decode only for the confirmation screen;
                // item_num passes it unchanged.
                intent.putExtra("build_name", Uri.decode(dataList[position].realEstateName))
                startActivityForResult(intent, 1001)
            }

            R.id.item_num -> {
                val intent = Intent(context, TrackRecord02Activity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("build_name", dataList[position].realEstateName)
                startActivityForResult(intent, 1002)
            }

            R.id.item_click -> {
                deietePosition = position
                val intent = Intent(context, ProgressDetialActivity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
                intent.putExtra("headImg", dataList[position].reportAccount.headImg)
                intent.putExtra("user_name", dataList[position].reportAccount.username)
                intent.putExtra("user_phone", dataList[position].reportAccount.mobile)
                intent.putExtra("stores_name", dataList[position].reportAccount.storeName)
                startActivityForResult(intent, 1001)
            }
        }
    }

    override fun onSuccess(model: T) {
        // Because T is unconstrained, only RecordListBean results are handled.
        if (model !is RecordListBean)
            return
        val bean = model
        if (bean.code.equals("200")) {

            refreshLayout.isRefreshing = false
            // Refresh state swaps in a new list; load-more appends the page directly to the
            // adapter.
            if (refreshState == Constants.RefreshState.STATE_REFRESH) {

                dataList = ArrayList()
                dataList.addAll(bean.data)

                mAdapter!!.setNewData(dataList)
            } else {
                (mAdapter as Client4Adapter).addData(bean.data)
            }

            // No items means no further pages, so loading stops and currentPage stays the same;
            // otherwise loading completes and the page advances.
            if (bean.data.size > 0) {
                mAdapter!!.loadMoreComplete()
                currentPage++
            } else {
                mAdapter!!.loadMoreEnd()
            }
        } else if (bean.code.equals("0") && bean.message.equals("请登录用户")) {
            // Code "0" with this exact message starts LoginActivity, code "450" defers to
            // ToolUtil.toLoginAgain, and other codes are ignored without clearing the refresh
            // indicator.
            startActivity(Intent(activity, LoginActivity::class.java))
        } else if (bean.code.equals("450")) {
            ToolUtil.toLoginAgain(activity)
            return
        }

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Clears the spinner, shows the failure message as a long toast and closes any progress
     * dialog.
     */
    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
        cancelProgressDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed child screens cause no change.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001
                -> {
                    // Removes the row remembered from the click, then lets listener react to the
                    // changed list.
                    mAdapter!!.remove(deietePosition)
                    listener.onChanged()
                }

                1002//刷新
                -> {
                    // Page 1 plus refresh state makes the next onSuccess replace the whole list.
                    refreshLayout.isRefreshing = true
                    currentPage = 1
                    refreshState = Constants.RefreshState.STATE_REFRESH
                    requestData()
                }


            }
        }
    }

}
