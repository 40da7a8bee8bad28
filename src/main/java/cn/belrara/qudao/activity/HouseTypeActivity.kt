/*
 * Shows a refreshable recycler list of house-type items through HouseTypeAdapter, filled from a
 * fixed local list rather than a request.
 */
package cn.belrara.qudao.activity

import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.HouseTypeAdapter
import cn.belrara.qudao.base.BaseRecyclerActivity

import com.chad.library.adapter.base.BaseQuickAdapter

class HouseTypeActivity : BaseRecyclerActivity() {
    var datalist = arrayListOf<String>()
    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return HouseTypeAdapter(R.layout.house_type_item01, this@HouseTypeActivity)
    }

    override fun getContent(): String {
        return "主力户型"
    }

    /**
     * Each refresh rebuilds the list as eleven entries, an empty string followed by ten "1"
     * values, hands it to the adapter, marks loading more as ended and stops the refresh spinner.
     */
    override fun requestData() {
        datalist = arrayListOf()
        datalist.add("")
        datalist.add("1")
        datalist.add("1")
        datalist.add("1")
        datalist.add("1")
        datalist.add("1")
        datalist.add("1")
        datalist.add("1")
        datalist.add("1")
        datalist.add("1")
        datalist.add("1")
        mAdapter.setNewData(datalist)
        mAdapter.loadMoreEnd()
        refreshLayout.isRefreshing = false

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_house_type
    }


}
