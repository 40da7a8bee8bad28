/*
 * Shows a paged, pull-to-refresh list of report records requested with state "2", from which the
 * user can open a confirmation screen, a tracking-record screen or a progress detail screen for
 * one row. requestData builds a query map from the filter fields and currentPage and hands it to
 * MyPresenter, which reports back through onSuccess or onFailed. onSuccess either replaces the
 * list (refresh) or appends to it (load more), then advances currentPage. deietePosition remembers
 * which row started a 1001 request, so onActivityResult can remove that row on RESULT_OK and
 * notify listener, while a 1002 result reloads from page 1.
 */
package cn.belrara.rongting.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.MyApplication
import cn.belrara.qudao.R
import cn.belrara.qudao.activity.ConfirmVisitActivity
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.ProgressDetialActivity
import cn.belrara.qudao.activity.TrackRecord02Activity
import cn.belrara.qudao.adapter.Client3Adapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.RecordListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment3<T> : BaseRecyclerFragment(), BaseView<T> {

    /**
     * Row index stored before launching a 1001 request and read back in onActivityResult to pick
     * the row to remove.
     */
    var deietePosition: Int = 0
    /**
     * List handed to the adapter on refresh; onItemChildClick looks up record fields in it by
     * adapter position.
     */
    var dataList = ArrayList<RecordListBean.DataBean>()
    var myPresenter = MyPresenter(this)
    var key: String = ""//关键字搜索
    var role: String = ""//角色
    var customerSourceType: String = ""//客户类型

    /**
     * Read from MyApplication when the fragment is constructed; onActivityResult calls its
     * onChanged after removing a row.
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
     * Builds a new instance carrying the three filters that requestData reads; an empty string
     * leaves that filter out of the request.
     */
    fun getInstance(key: String, role: String, customerSourceType: String): ClientFragment3<T> {
        val fragment = ClientFragment3<T>()
        fragment.key = key
        fragment.role = role
        fragment.customerSourceType = customerSourceType

        return fragment
    }

    override fun initView() {

        super.initView()

    }

    /**
     * Blank filters are skipped, not sent empty: with key "" and role "a", the map holds uid,
     * state, role, page and loginTimestamp.
     */
    override fun requestData() {
        val map = HashMap<String, Any>()

        map["uid"] = Constants.USER_ID
        map["state"] = "2"
        if (!TextUtils.isEmpty(key))
            map["key"] = key
        if (!TextUtils.isEmpty(role))
            map["role"] = role
        if (!TextUtils.isEmpty(customerSourceType))
            map["customerSourceType"] = customerSourceType

        // onSuccess increments currentPage after each non-empty page, so successive calls walk
        // forward through pages.
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp

        myPresenter.ManageRealEstateReportRecord(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return Client3Adapter(R.layout.client_item03, activity)
    }

    /**
     * The affirm and item_click rows both use request code 1001, so RESULT_OK from either removes
     * the row; item_num uses 1002, which triggers a full reload instead.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.affirm -> {
                deietePosition = position
                val intent = Intent(context, ConfirmVisitActivity::class.java)
                intent.putExtra("reportRecordId", dataList[position].id)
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
        // T is generic, so any result that is not a RecordListBean is ignored.
        if (model !is RecordListBean)
            return
        val bean = model
        if (bean.code.equals("200")) {

            refreshLayout.isRefreshing = false
            // In refresh state a new list replaces the adapter contents; otherwise the page's
            // items are appended to the adapter.
            if (refreshState == Constants.RefreshState.STATE_REFRESH) {

                dataList = ArrayList()
                dataList.addAll(bean.data)

                mAdapter!!.setNewData(dataList)
            } else {
                (mAdapter as Client3Adapter).addData(bean.data)
            }

            // An empty page ends load-more and leaves currentPage unchanged; a non-empty one
            // completes this load and moves to the next page.
            if (bean.data.size > 0) {
                mAdapter!!.loadMoreComplete()
                currentPage++
            } else {
                mAdapter!!.loadMoreEnd()
            }
        } else if (bean.code.equals("0") && bean.message.equals("请登录用户")) {
            // Code "0" with this exact message opens LoginActivity, code "450" goes through
            // ToolUtil.toLoginAgain, and any other code does nothing; the refresh indicator is
            // only cleared in the "200" branch.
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
     * Stops the refresh spinner, shows msg as a long toast and dismisses the progress dialog.
     */
    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
        cancelProgressDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK leave the list untouched.
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {
                1001
                -> {
                    mAdapter!!.remove(deietePosition)
                    listener.onChanged()
                }

                1002//刷新
                -> {
                    // Resetting currentPage to 1 and setting refresh state makes onSuccess replace
                    // the list rather than append to it.
                    refreshLayout.isRefreshing = true
                    currentPage = 1
                    refreshState = Constants.RefreshState.STATE_REFRESH
                    requestData()
                }

            }
        }
    }

}
