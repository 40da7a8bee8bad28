/*
 * Lists items from ManageInstitutionList on top of BaseRecyclerFragment, which supplies
 * refreshLayout, mAdapter, currentPage, refreshState and the request cycle. This fragment provides
 * the layout, the adapter, the request parameters and the handling of ChannelInstitutionBean
 * responses. Tapping a row's child view opens OrganizationActivity for that row. The row's data
 * comes from dataList, which onSuccess replaces on refresh.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.OrganizationActivity
import cn.belrara.qudao.adapter.ChanneManager03Adapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.ChannelInstitutionBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class MainFragment2<T> : BaseRecyclerFragment(), View.OnClickListener, BaseView<T> {
    /**
     * onItemChildClick looks rows up in this list by adapter position.
     */
    var dataList: ArrayList<ChannelInstitutionBean.DataBean> = ArrayList()
    var myPresenter: MyPresenter = MyPresenter(this)
    override fun setLayoutId(): Int {
        return R.layout.fragment_main2
    }

    override fun initView() {
        super.initView()
        ToolUtil.setTopMargin(
            view!!.findViewById<Toolbar>(R.id.toolbar),
            ToolUtil.getStatusBarHeight(context)
        )
        view!!.findViewById<ImageView>(R.id.titleLeft).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.titleContent).setText("机构")
    }

    override fun requestData() {
        var map = mutableMapOf<String, Any>()
        map["uid"] = Constants.USER_ID
        // currentPage is inherited and read when the request is built, so the base class sets it
        // before calling.
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ManageInstitutionList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        // A new adapter instance is returned on each call.
        return ChanneManager03Adapter(R.layout.channe_manager_item, activity)
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        val intent = Intent(context, OrganizationActivity::class.java)
        // The position is used to index dataList, so it has to match the row order shown by the
        // adapter.
        intent.putExtra("institutionId", dataList[position].id)
        // The name is URL-decoded before being used as the next screen's title.
        intent.putExtra("title", Uri.decode(dataList[position].institutionName))
        startActivity(intent)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onClick(v: View?) {

    }

    /**
     * Same code scheme as elsewhere: "200" fills the list, "0" with the login message opens
     * LoginActivity, and "450" calls toLoginAgain. Any other code is ignored.
     */
    override fun onSuccess(model: T) {
        if (model is ChannelInstitutionBean) {
            if (model.code == "200") {
                refreshLayout.isRefreshing = false
                if (refreshState === Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as ChanneManager03Adapter).addData(model.data)
                }

                // An empty page ends load more without advancing currentPage. A non-empty one
                // moves it to the next page.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            } else if (model.code == "0") {
                if (model.message == "请登录用户") {
                    val intent = Intent(activity, LoginActivity::class.java)
                    startActivity(intent)
                }
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
            }
        }
    }

    override fun onFailed(msg: String?) {
        // Failures also close a progress dialog, stop the spinner and show the message. The page
        // number is left as it was.
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }
}
