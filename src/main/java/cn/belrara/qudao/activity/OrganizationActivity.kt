/*
 * Shows a paged list of stores for the institution named in the launching intent, with
 * pull-to-refresh and load-more. requestData sends the user, institution and current page to
 * MyPresenter, and onSuccess handles an InstitutionStoreBean result. A refresh replaces the list
 * and a load-more appends to it. A non-empty page advances currentPage, while an empty page ends
 * paging. Item buttons open the store detail screen or the phone dialer.
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.OrganizationAdapter
import cn.belrara.qudao.base.BaseRecyclerActivity
import cn.belrara.qudao.myretrofit.bean.InstitutionStoreBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

//机构门店
class OrganizationActivity<T> : BaseRecyclerActivity(), BaseView<T> {
    override fun showLoading() {
    }

    override fun hideLoading() {

    }

    override fun getContent(): String {
        return intent.getStringExtra("title")
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return OrganizationAdapter(R.layout.organization_item, this)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_organization
    }

    /**
     * 请求数据
     */
    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["institutionId"] = intent.getStringExtra("institutionId")
        // currentPage only rises in onSuccess after a non-empty page, so a retry after an empty or
        // failed load asks for the same page again.
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.InstitutionStore(map)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        when (view!!.id) {
            R.id.item_click ->{
                val intent = Intent(this, StoresDetailsActivity::class.java)
                intent.putExtra("storeId", dataList.get(position).id)
                startActivity(intent)
            }

            //拨打电话
            R.id.to_call -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataList[position].contactPhone)))
        }
    }

    var dataList: ArrayList<InstitutionStoreBean.DataBean> = ArrayList()
    var myPresenter: MyPresenter = MyPresenter(this)

    override fun onSuccess(model: T?) {
        if (model is InstitutionStoreBean) {
            if (model.code == "200") {
                refreshLayout.isRefreshing = false
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    // A fresh list drops the pages loaded earlier, so a refresh starts again from
                    // the new first page.
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as OrganizationAdapter).addData(model.data)
                }
                // For example, if page 3 comes back with 0 items, loadMoreEnd stops further
                // loading and currentPage stays at 3.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd() //完全加载完毕
                }
            }else if(model.code == "0" && model.message == "请登录用户"){
                startActivity(Intent(this, LoginActivity::class.java))
            }else if(model.code == "450"){
                ToolUtil.toLoginAgain(this)
            }
        }
    }

    /**
     * A failure clears the spinner and the progress dialog and shows msg, but keeps the list and
     * the page number as they were.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }

}
