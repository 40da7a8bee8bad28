/*
 * Loads a paged list of report records for the current user through MyPresenter and shows them in
 * a Client9Adapter. The list is filtered by the key, role and customerSourceType values set
 * through getInstance. requestData sends the shared currentPage, and onSuccess then replaces or
 * appends rows according to refreshState before it advances the page. Tapping an item's click view
 * opens ProgressDetialActivity with values read from dataList at that position.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.activity.ProgressDetialActivity
import cn.belrara.qudao.adapter.Client9Adapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.RecordListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Describe:线索报备记录
 */
class ClientFragment9<T>:BaseRecyclerFragment(),BaseView<T>{

    var dataList=ArrayList<RecordListBean.DataBean>()
    var myPresenter=MyPresenter(this)

    var key=""
    var role=""
    var customerSourceType=""

    /**
     * Returns a new fragment carrying the three filters and leaves the instance it is called on
     * unchanged.
     */
    fun getInstance(key: String,role: String,customerSourceType: String):ClientFragment9<T>{
        val f= ClientFragment9<T>()
        f.key=key
        f.role=role
        f.customerSourceType=customerSourceType
        return f
    }

    override fun initView() {
        super.initView()

    }

    override fun requestData() {
        val map= HashMap<String,Any>()
        map.put("uid",Constants.USER_ID)
        map.put("state","8")
        // Each filter is sent only when it is non-empty, so the default empty values leave that
        // key out of the request.
        if (!TextUtils.isEmpty(key)){
            map.put("key",key)
        }
        if (!TextUtils.isEmpty(role)){
            map.put("role",role)
        }
        if (!TextUtils.isEmpty(customerSourceType)){
            map.put("customerSourceType",customerSourceType)
        }
        // currentPage is advanced in onSuccess only after a non-empty page, so the next call asks
        // for the following page.
        map.put("page",currentPage)
        map.put("loginTimestamp",Constants.LoginTimestamp)
        myPresenter.ManageRealEstateReportRecord(map)
    }

    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return Client9Adapter(R.layout.client_item09,activity)
    }


    /**
     * 点击按钮
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // view is force-unwrapped, so a null view throws, and only the item_click id is handled.
        when(view!!.id){
            R.id.item_click->{
                val intent= Intent(context, ProgressDetialActivity::class.java)
                // Every extra is read from dataList at the clicked position, and reportAccount is
                // dereferenced without a null check.
                intent.putExtra("reportRecordId",dataList.get(position).id)
                intent.putExtra("headImg",dataList.get(position).reportAccount.headImg)
                intent.putExtra("user_name",dataList.get(position).reportAccount.username)
                intent.putExtra("user_phone",dataList.get(position).reportAccount.mobile)
                intent.putExtra("stores_name",dataList.get(position).reportAccount.storeName)
                startActivityForResult(intent,1001)
            }
        }
    }

    override fun onSuccess(model: T) {
        if (model is RecordListBean){
            if (model.code.equals("200")){
                // The refresh spinner is stopped only for code 200; other codes leave it as it is.
                this.refreshLayout.isRefreshing=false
                // STATE_REFRESH swaps in a fresh list, and any other state appends the page to
                // what the adapter already shows.
                if(refreshState == Constants.RefreshState.STATE_REFRESH){
                    dataList= ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                }else{
                    (mAdapter as Client9Adapter).addData(model.data)
                }

                // Example: page 1 returns 10 rows, so loading is marked complete and currentPage
                // becomes 2. If page 2 then returns 0 rows, loadMoreEnd is called and currentPage
                // stays 2.
                if (model.data.size>0){
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                }else{
                    mAdapter!!.loadMoreEnd()
                }
            }else if (model.code.equals("450")){
                ToolUtil.toLoginAgain(activity)
            }else if (model.code.equals("0")){
                if (model.message.equals("请登录用户")){
                    startActivity(Intent(activity,LoginActivity::class.java))
                }
            }
        }
    }

    override fun onFailed(msg: String?) {
        // Every failure stops the spinner, shows msg as a long toast and calls
        // cancelProgressDialog.
        refreshLayout.isRefreshing=false
        ToastUtils.showLong(msg)
        cancelProgressDialog()
    }
}
