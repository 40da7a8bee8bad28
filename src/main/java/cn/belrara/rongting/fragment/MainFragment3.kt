/*
 * Shows a paged, searchable list of expansion records. requestData sends the user id, an optional
 * search key, the page number and the login timestamp to MyPresenter, which answers through
 * onSuccess or onFailed. onSuccess either replaces the list or appends to it, depending on the
 * inherited refreshState, and advances currentPage. Pressing Enter in the search box, or coming
 * back with RESULT_OK from the add or detail screen, resets to page 1 in refresh state before the
 * next request.
 */
package cn.belrara.rongting.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import cn.belrara.qudao.R
import cn.belrara.qudao.activity.AddExpandActivity
import cn.belrara.qudao.activity.LoginActivity
import cn.belrara.qudao.adapter.ExpandAdapter
import cn.belrara.qudao.base.BaseRecyclerFragment
import cn.belrara.qudao.myretrofit.bean.ExpansionRecordBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.fragment_main3.*

class MainFragment3<T> : BaseRecyclerFragment(), BaseView<T>, View.OnClickListener {
    // The presenter is built with this fragment as its view, so results come back to onSuccess and
    // onFailed.
    var myPresenter = MyPresenter(this)
    // The adapter position in onItemChildClick is used as an index into this list, so it must hold
    // the rows in display order.
    var dataList: ArrayList<ExpansionRecordBean.DataBean> = ArrayList()
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The view!! throws if the callback ever passes a null view.
        when (view!!.id) {
            R.id.item_click -> {
                // Opens the record in detail mode. Request code 1001 is the one onActivityResult
                // checks before reloading the list.
                var inten = Intent(activity, AddExpandActivity::class.java)
                inten.putExtra("type", "detail")
                inten.putExtra("id", dataList[position].id)
                startActivityForResult(inten, 1001)
            }
            else -> {
            }
        }
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        // Gives the base class its adapter, which it stores as mAdapter.
        return ExpandAdapter(R.layout.expand_item, activity)
    }

    override fun requestData() {
        var param = HashMap<String, Any>()
        param["uid"] = Constants.USER_ID
        // The key is added only when the box has text, so an empty search asks for the unfiltered
        // list.
        if (!TextUtils.isEmpty(search.text.toString())) {
            param["key"] = search.text.toString()
        }
        // currentPage goes up only in onSuccess, after a page that returned rows.
        param["page"] = currentPage
        param["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ExpansionRecord(param)
    }

    override fun onSuccess(model: T) {
        if (model is ExpansionRecordBean) {
            var result = model
            // The code is compared as a string. Any code other than the three handled here is
            // ignored, and the refresh spinner keeps running.
            when (result.code) {
                "200" -> {
                    refreshLayout.isRefreshing = false
                    // A refresh swaps in a new list, dropping earlier rows. Any other state
                    // appends the page to the adapter.
                    if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                        dataList = ArrayList()
                        dataList.addAll(result.data)
                        mAdapter!!.setNewData(dataList)
                    } else {
                        (mAdapter as ExpandAdapter).addData(result.data)
                    }
                    // For example, page 1 returns 10 rows, so load-more completes and currentPage
                    // becomes 2. Page 2 then returns 0 rows, so loadMoreEnd stops paging and
                    // currentPage stays 2.
                    if (result!!.data.size > 0) {
                        mAdapter!!.loadMoreComplete()
                        ++currentPage
                    } else {
                        mAdapter!!.loadMoreEnd()
                    }
                }
                "0" -> {
                    // Only this exact message opens the login screen. Any other message with code
                    // "0" is ignored.
                    if (result.message == "请登录用户") {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                }
                "450" -> {
                    ToolUtil.toLoginAgain(activity)
                }
            }
        }
    }

    // On failure the spinner and dialog close and the message is shown. The list keeps its current
    // rows.
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_main3

    }

    override fun initView() {
        super.initView()
        // Pushes the search bar down by the status bar height so it sits below the status bar.
        ToolUtil.setTopMargin(search_l, ToolUtil.getStatusBarHeight(context))
        search.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if ((event?.keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_UP)) {
                    refreshLayout.isRefreshing = true
                    // Set before initData, so the response that follows replaces the list instead
                    // of adding to it.
                    currentPage = 1
                    refreshState = Constants.RefreshState.STATE_REFRESH
                    initData()
                    ToolUtil.hintKeyBoard(activity)
                    return true //只有为true时，才会未执行换行操作
                }
                return false
            }

        })
        add_icon.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            add_icon -> {
                var inten = Intent(context, AddExpandActivity::class.java)
                inten.putExtra("type", "add")
                startActivityForResult(inten, 1001)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the add and the detail screens use 1001, so a RESULT_OK from either one reloads
        // from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
                    refreshLayout.isRefreshing = true
        currentPage = 1
        refreshState = Constants.RefreshState.STATE_REFRESH
            requestData()
        }

    }

    // Left empty. Progress is shown through refreshLayout instead.
    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
