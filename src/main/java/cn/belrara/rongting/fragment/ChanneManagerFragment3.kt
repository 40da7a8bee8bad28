/*
 * Shows a paged list of institutions for one channel. requestData sends the user id, a fixed
 * position, the channelId and the current page to MyPresenter.ChannelInstitutionList. onSuccess
 * merges a ChannelInstitutionBean reply into the ChanneManager03Adapter list. refreshState decides
 * whether the reply replaces the rows or is appended. Tapping a row's click view opens
 * OrganizationActivity for that institution.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.net.Uri
import android.view.View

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

class ChanneManagerFragment3<T> : BaseRecyclerFragment(), BaseView<T> {

    var dataList: ArrayList<ChannelInstitutionBean.DataBean> = ArrayList()
    var myPresenter = MyPresenter(this)

    /*渠道id*/
    var channelId = ""

    /**
     * Returns a new fragment with channelId set and leaves the instance it is called on unchanged.
     */
    fun getInstance(channelId: String): ChanneManagerFragment3<T> {
        return ChanneManagerFragment3<T>().apply {
            this.channelId = channelId
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads through initData each time the fragment is shown again while it still has a
        // fragment manager.
        if (null != fragmentManager && !hidden) {
            initData()
        }
    }

    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["positionId"] = "7"
        map["channelId"] = channelId
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ChannelInstitutionList(map)
    }


    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return ChanneManager03Adapter(R.layout.channe_manager_item, activity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.item_click -> {

                //点击跳转机构页面
                var intent = Intent(context, OrganizationActivity::class.java)
                // Passes the row's id together with its institutionName, run through Uri.decode,
                // so a percent-encoded name such as "A%20B" shows as the title "A B".
                intent.putExtra("institutionId", dataList.get(position).id)
                intent.putExtra("title", Uri.decode(dataList.get(position).institutionName))
                startActivity(intent)
            }
        }
    }


    override fun showLoading() = Unit

    override fun hideLoading() = Unit


    /**
     * Models of any type other than ChannelInstitutionBean are ignored. Codes other than 200, 450
     * and "0" with the login message change nothing.
     */
    override fun onSuccess(model: T) {
        if (model is ChannelInstitutionBean) {
            if (model.code.equals("200")) {
                refreshLayout.isRefreshing = false
                // On refresh dataList is rebuilt and handed to the adapter as new data. On
                // load-more the page goes only to the adapter through addData.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as ChanneManager03Adapter).addData(model.data)
                }
                // A non-empty page advances currentPage: if it is 3 and five rows arrive, the next
                // request asks for page 4. An empty page ends load-more.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(activity)
                return
            }
        }
    }

    /**
     * Clears both the progress dialog and the refresh spinner, then shows msg as a long toast.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }
}
