/*
 * Lists disabled channel staff page by page and lets the user re-enable one row at a time. The
 * shared list and paging come from BaseRecyclerActivity, which calls requestData. The request asks
 * for state "2" and type "1" when the identity is the director role, otherwise type "2". Tapping
 * start_use remembers the row in deletePosition and sends state "1" for that channel id. onSuccess
 * tells the two replies apart by bean type. A ChannelListBean fills or extends the list and
 * advances currentPage, while a BaseBean removes the remembered row on code "200".
 */
package cn.belrara.qudao.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.ForbiddenAdapter
import cn.belrara.qudao.base.BaseRecyclerActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.ChannelListBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.ArrayList
import java.util.HashMap

/*
禁用渠道经理、禁用渠道专员
 */
class ForbiddenActivity<T> : BaseRecyclerActivity(), BaseView<T> {

    /**
     * Indexed by click position in onItemChildClick to find the channel id, so it must stay in the
     * adapter's row order.
     */
    var dataList: ArrayList<ChannelListBean.DataBean> = ArrayList()
    /**
     * Only one pending re-enable is tracked; a second tap before the reply overwrites it, and the
     * reply then removes the later row.
     */
    var deletePosition = 0;
    var myPresenter = MyPresenter(this);
    override fun setLayoutId(): Int {
        return R.layout.activity_forbidden
    }

    override fun getContent(): String {
        // The title follows the same identity test as the type parameter in requestData.
        if (Constants.User_Identity == "渠道总监") {
            return "禁用渠道经理"
        }
        return "禁用渠道专员"
    }

    override fun initView() {
        super.initView()
    }


    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return ForbiddenAdapter(R.layout.forbidden_item, this)
    }

    override fun requestData() {
        var hashMap = HashMap<String, Any>()
        hashMap.put("uid", Constants.USER_ID)
        hashMap.put("state", "2")
        if (Constants.User_Identity == "渠道总监") {
            hashMap.put("type", "1")
        } else {
            hashMap.put("type", "2")
        }
        // currentPage advances only in onSuccess when a page returns rows, so a failed or empty
        // page is requested again next time.
        hashMap.put("page", currentPage)
        hashMap.put("loginTimestamp", Constants.LoginTimestamp)
        myPresenter.ChannelList(hashMap)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view!!.id == R.id.start_use) {
            deletePosition = position
            var hashMap = HashMap<String, Any>()
            hashMap.put("uid", Constants.USER_ID)
            hashMap.put("state", "1")
            hashMap.put("channelId", dataList[position].id)
            hashMap.put("loginTimestamp", Constants.LoginTimestamp)
            findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
            myPresenter.ChangeChannelState(hashMap)
        }
    }

    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is ChannelListBean) {
            if (model.code == "200") {
                refreshLayout.setRefreshing(false);
                // A refresh replaces the rows; any other state appends the page to the adapter.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as ForbiddenAdapter).addData(model.data)
                }
                // For example, a page of 10 rows calls loadMoreComplete and moves to the next
                // page; a page of 0 rows calls loadMoreEnd and leaves currentPage unchanged.
                if (model.data.size > 0) {
                    mAdapter!!.loadMoreComplete();
                    currentPage++;
                } else {
                    mAdapter!!.loadMoreEnd();
                }
            } else {
                if (model.code == "0") {
                    if (model.message == "请登录用户") {
                        startActivity(Intent(this, LoginActivity::class.java))
                    }
                } else if (model.code == "450") {
                    ToolUtil.toLoginAgain(this)
                }
            }
        } else if (model is BaseBean) {
            // The server message is shown for every state-change reply, whether it succeeded or
            // not.
            ToastUtils.showLong(model.message)
            if (model.code == "200") {
                // Removes the tapped row locally instead of reloading the list.
                mAdapter.remove(deletePosition)
            } else {
                if (model.code == "0") {
                    if (model.message == "请登录用户") {
                        startActivity(Intent(this, LoginActivity::class.java))
                    }
                } else if (model.code == "450") {
                    ToolUtil.toLoginAgain(this)
                }
            }
        }
    }

    /**
     * A failure clears the loader, any progress dialog and the refresh spinner, and shows the
     * message.
     */
    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        cancelProgressDialog()
        refreshLayout.setRefreshing(false);
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

}
