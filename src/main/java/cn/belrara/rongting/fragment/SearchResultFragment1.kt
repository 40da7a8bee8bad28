/*
 * Loads search results page by page for the stored key. requestData sends the user id, key, page
 * and login timestamp through the presenter's SearchChannelList, and onSuccess turns a
 * ChannelListBean reply into list updates. The paging state (currentPage, refreshState, mAdapter,
 * refreshLayout) is inherited from BaseRecyclerFragment and shared by both steps.
 */
package cn.belrara.rongting.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.adapter.SearchResultAdapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.ChannelListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 搜索结果 代理
 */
class SearchResultFragment1<T> : BaseRecyclerFragment(), View.OnClickListener, BaseView<T> {

    var dataList=ArrayList<ChannelListBean.DataBean>()
    var myPresenter: MyPresenter = MyPresenter(this)
    var key=""
    /**
     * Returns a new fragment that holds the key, while the fragment it is called on keeps its own
     * key.
     */
    fun getInstance(key: String): SearchResultFragment1<T> {
        var fragment=SearchResultFragment1<T>()
        fragment.key=key
        return fragment

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // With no fragment manager attached, no reload is started.
        if (fragmentManager == null) return
        if (!hidden) {
            initData()
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun requestData() {
        var map=HashMap<String,Any>()
        map["uid"]=Constants.USER_ID
        map["key"]=key
        // Only a successful non-empty page advances currentPage, so failures and empty replies
        // request the same page again.
        map["page"]=currentPage
        map["loginTimestamp"]=Constants.LoginTimestamp
        myPresenter.SearchChannelList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return SearchResultAdapter(R.layout.home_search_item, activity)
    }


    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(view!!.id){
            R.id.ivPhone->{
                // The position indexes dataList, which each refresh replaces.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${dataList[position].mobile}")))
            }else->{}

        }

    }



    override fun onClick(v: View?) {
    }

    override fun onSuccess(model: T) {
        if (model is ChannelListBean){
            var bean:ChannelListBean=model
            if(bean.code.equals("200")){
                refreshLayout.isRefreshing=false
                // A refresh replaces everything, so a 10-row reply leaves dataList and the adapter
                // with exactly those 10 rows, while later pages are appended to the adapter.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    //刷新数据
                    dataList = java.util.ArrayList()
                    dataList.addAll(bean.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as SearchResultAdapter).addData(bean.data)
                }
                // An empty page ends load-more and leaves currentPage as it is.
                if (bean.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            }else if (bean.code.equals("0")&&bean.message.equals("请登录用户")){
                startActivity(Intent(activity as Context, LoginActivity::class.java))
            }else if (bean.code.equals("450")){
                ToolUtil.toLoginAgain(activity)
            }
        }
    }

    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing=false
        ToastUtils.showLong(msg)

    }


}
