/*
 * Shows the open cities for the current channel and hands the tapped one back to the screen that
 * started this activity. requestData sends the user id and login timestamp through MyPresenter.
 * The reply arrives in onSuccess, which stores the rows in dataList and gives that same list to
 * the adapter, so a tap position indexes both. Code "0" with the login prompt message, or code
 * "450", sends the user to log in again.
 */
package cn.belrara.qudao.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.CityAdapter
import cn.belrara.qudao.base.BaseRecyclerActivity
import cn.belrara.qudao.myretrofit.bean.OpenCityBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.chad.library.adapter.base.BaseQuickAdapter

class CityListActivity<T> : BaseRecyclerActivity(), BaseView<T> {
    /**
     * The presenter is given this activity as its view, so replies come back through onSuccess and
     * onFailed.
     */
    private val myPresenter: MyPresenter = MyPresenter(this)
    /**
     * Stays empty until a 200 reply replaces it; onItemChildClick reads rows from it by adapter
     * position.
     */
    private var dataList: ArrayList<OpenCityBean.DataBean> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.activity_citylist
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return CityAdapter(R.layout.text_item,this)
    }

    override fun requestData() {
        val map = HashMap<String, Any>()
        map["channelId"] = Constants.USER_ID
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.ChannelCity(map)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only taps on the text1 child return a result; other child views are ignored.
        if (view!!.id == R.id.text1) {
            val intent = Intent()
            intent.putExtra("cityName", dataList.get(position).name)
            intent.putExtra("cityId", dataList.get(position).id)
            // The caller reads "cityName" and "cityId" from this intent.
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun onSuccess(model: T) {
        if (model is OpenCityBean) {
            // The refresh spinner is stopped on every reply and on a failure.
            refreshLayout.isRefreshing = false
            if (model.code == "200") {
                // The list is replaced, not appended to, and the adapter gets the same instance,
                // so row positions line up.
                dataList = model.data as ArrayList<OpenCityBean.DataBean>
                mAdapter.setNewData(dataList)
                // All cities come in one reply, so load-more is ended at once.
                mAdapter.loadMoreEnd()
            } else if(model.code=="0"){
                if (model.message=="请登录用户") {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }else if(model.code=="450"){
                ToolUtil.toLoginAgain(this)
            }
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onFailed(msg: String) {
        refreshLayout.isRefreshing = false
        ToolUtil.showTip("网络链接超时")
    }

    override fun getContent(): String {
        return "选择城市"
    }


}
