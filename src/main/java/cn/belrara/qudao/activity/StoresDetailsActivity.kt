/*
 * Shows one store's details and a paged list of its brokers, with buttons to dial, view all photos
 * or open its track records. initView sends the detail request and requestData sends the
 * broker-page request, both through the same MyPresenter. Both responses arrive in onSuccess,
 * which branches on the runtime type of the model. The detail response fills phone and imageList,
 * which the click handlers read later. dataList holds the broker rows, and onItemChildClick looks
 * them up by adapter position.
 */
package cn.belrara.qudao.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.StoresDetailsAdapter
import cn.belrara.qudao.base.BaseRecyclerActivity
import cn.belrara.qudao.myretrofit.bean.StoreBrokerBean
import cn.belrara.qudao.myretrofit.bean.StoreDetailBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_stores_details.*

@SuppressLint("NewApi")
class StoresDetailsActivity<T> : BaseRecyclerActivity(), View.OnClickListener, View.OnScrollChangeListener,
    BaseView<T> {
    // Show the toolbar only after scrolling past the header image
    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The test is strictly greater, so scrollY equal to ToolUtil.dip2px(this, 240f) still
        // hides the toolbar.
        if (scrollY >ToolUtil.dip2px(this,240f)) {
            toolbar_l.visibility = View.VISIBLE
        } else {
            toolbar_l.visibility = View.GONE
        }
    }
    // This list is replaced by a new ArrayList on every refresh, and row taps index into it by
    // position.
    var dataList: ArrayList<StoreBrokerBean.DataBean> = ArrayList()
    var myPresenter: MyPresenter = MyPresenter(this)
    var phone = ""
    var imageList = ArrayList<String>()
    var storeId = ""
    override fun getContent(): String {
        return "门店详情"
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    // T is generic, so each response type is told apart with an `is` check; a model of any other
    // type is ignored.
    override fun onSuccess(model: T) {
        if (model is StoreDetailBean) {
            val data = model
            // Besides success, a 450 code forces a re-login, and a 0 code with the exact login
            // message opens LoginActivity; any other code is dropped without feedback.
            if (data.code == "200") {
                // This is kept so that the look_at_all handler passes the latest photo list and
                // count.
                imageList = data.data.imgList
                Glide.with(this)
                    .load(data.data.firstImg)
                    .apply(RequestOptions().error(R.mipmap.placeholder))
                    .into(findViewById<ImageView>(R.id.image))
                findViewById<TextView>(R.id.image_num).text = data.data.imgCount
                findViewById<TextView>(R.id.address).text = Uri.decode(data.data.address)
                findViewById<TextView>(R.id.stores_name).text = Uri.decode(data.data.name)
                findViewById<TextView>(R.id.mansger_name).text = Uri.decode(data.data.shopManager)
                phone = data.data.contactPhone
                findViewById<TextView>(R.id.record_num).text = Uri.decode(data.data.followCount)+"条"
            } else if (data.code == "450") {
                ToolUtil.toLoginAgain(this)
            } else if(data.code == "0"&&data.message == "请登录用户"){
                startActivity(Intent(this, LoginActivity::class.java))
            }
        } else if (model is StoreBrokerBean) {
            val data = model
            if (data.code == "200") {
                // The refresh spinner is stopped only on success or in onFailed; on a 450 or 0
                // code it keeps spinning.
                refreshLayout.isRefreshing = false
                // A refresh swaps in a fresh list, while a load-more appends the page to the
                // adapter.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(data.data!!)
                    mAdapter!!.setNewData(dataList)
                } else {
                    (mAdapter as StoresDetailsAdapter).addData(data.data!!)
                }
                // A non-empty page advances the page counter, while an empty page ends load-more.
                // For example, if page 1 returns 10 rows, currentPage goes to 2, and if page 2
                // then returns 0 rows, loadMoreEnd is called.
                if (data.data!!.size > 0) {
                    mAdapter!!.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter!!.loadMoreEnd()
                }

            } else if (data.code == "450") {
                ToolUtil.toLoginAgain(this)
            } else if(data.code == "0"&&data.message == "请登录用户"){
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

    }

    // Both requests share this failure path, so it clears the dialog and the spinner whichever one
    // failed.
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }


    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return StoresDetailsAdapter(R.layout.stores_details_item, this)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_stores_details
    }

    override fun initView() {
        super.initView()
        // The back button is shifted down by the status bar height.
        ToolUtil.setTopMargin02(findViewById<ImageView>(R.id.titleBack)!!,ToolUtil.getStatusBarHeight(this))
        toolbar_l.visibility = View.GONE
        findViewById<NestedScrollView>(R.id.scrollable).setOnScrollChangeListener(this)
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.look_at).setOnClickListener(this)
        findViewById<ImageView>(R.id.tell).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.look_at_all).setOnClickListener(this)
        // The storeId is read once from the launching intent and reused for the detail request,
        // the reload, and TrackRecordActivity.
        storeId = intent.getStringExtra("storeId")
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["storeId"] = storeId
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.StoreDetail(map)
    }

    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        // This reads the intent extra again instead of the storeId field, so the value is the
        // same.
        map["storeId"] = intent.getStringExtra("storeId")
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.StoreBrokerList(map)
    }

    override fun onClick(v: View?) {
        // The `when` compares the clicked view against view references; only look_at_all is looked
        // up with findViewById here.
        when (v) {
            titleBack -> finish()
            tell -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            look_at -> {
                val intent = Intent(this, TrackRecordActivity::class.java)
                intent.putExtra("storeId", storeId)
                intent.putExtra("storename", stores_name.text.toString())
                // The request code 1001 is what onActivityResult matches to reload the details.
                startActivityForResult(intent, 1001)
            }
            findViewById<LinearLayout>(R.id.look_at_all) -> {
                val intent = Intent(this, AllImageActivity02::class.java)
                intent.putExtra("imageList", imageList)
                // The intro list has one identical caption for each image, so its size equals
                // imageList.size.
                intent.putExtra("intro", ArrayList(imageList.map { "店铺照片" }))
                intent.putExtra("title", "门店内外照片(" + imageList.size.toString() + ")")
                startActivity(intent)
            }
        }
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // Dial the broker's phone number
        when (view!!.id) {
            R.id.item_phone -> {
                // The position is used directly as an index into dataList.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataList[position].mobile)))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, including cancel, triggers the reload. Only the store detail is fetched
        // again, so the broker list stays as it was.
        if (requestCode == 1001) {
            val map = HashMap<String, Any>()
            map["uid"] = Constants.USER_ID
            map["storeId"] = storeId
            map["loginTimestamp"] = Constants.LoginTimestamp
            myPresenter.StoreDetail(map)
        }
    }


}
