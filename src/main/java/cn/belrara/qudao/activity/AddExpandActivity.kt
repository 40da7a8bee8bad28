/*
 * Shows a form for one expansion record: in "detail" mode it loads and displays an existing record
 * read-only, otherwise it collects the fields and images and submits them. Images enter through a
 * popup whose choices arrive as handler messages, launch the picture selector, and come back in
 * onActivityResult into selectList, which the grid adapter displays. Submission either saves the
 * record directly, when every image is already a remote URL, or first uploads the local files and
 * saves the record from the upload response in onSuccess. All presenter replies come back through
 * onSuccess, which branches on the runtime type of the result.
 */
package cn.belrara.qudao.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.belrara.qudao.R
import cn.belrara.qudao.adapter.GridImageAdapter
import cn.belrara.qudao.base.BaseTitleActivity
import cn.belrara.qudao.myretrofit.bean.BaseBean
import cn.belrara.qudao.myretrofit.bean.ImageBean
import cn.belrara.qudao.myretrofit.bean.RecordDetailBean
import cn.belrara.qudao.myretrofit.present.MyPresenter
import cn.belrara.qudao.myretrofit.view.BaseView
import cn.belrara.qudao.popwindow.PhotoPopwindow
import cn.belrara.qudao.util.Constants
import cn.belrara.qudao.util.PictureSelectorUtil
import cn.belrara.qudao.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Implements BaseView<T> so MyPresenter reports back through onSuccess/onFailed; T is
 * unconstrained, so each reply is told apart by runtime type checks.
 */
class AddExpandActivity<T> : BaseTitleActivity(),View.OnClickListener, BaseView<T>{
    /**
     * Empty on purpose; the busy state is shown by toggling the load_icon layout's visibility
     * directly.
     */
    override fun hideLoading() {
    }

    override fun showLoading() {
    }
    /**
     * The screen title depends on the "type" extra: "detail" gets the detail title, any other
     * value or a missing extra gets the add title.
     */
    override fun getContent(): String {
        return if(intent.getStringExtra("type")=="detail"){
            "拓展详情"
        }else{
            "添加拓展"
        }
    }
    /**
     * Created in initView; the later `!!` uses rely on initView having run first.
     */
    private var adapter: GridImageAdapter? = null
    /**
     * Read once in initView and reused by initData; only the value "detail" changes behaviour.
     */
    var type=""
    private val pictureSelectorUtil = PictureSelectorUtil()
    /**
     * Callbacks from the grid's add tile; deleting needs no extra work here.
     */
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener{
        override fun onAddPicClick() {
            // The popup opens only when the write-permission check passes; otherwise the tap does
            // nothing here.
            if(ToolUtil.CheckWritePermission(this@AddExpandActivity)){
                photoPopwindow()
            }
        }
        override fun onDeleteClick() {
        }
    }
    private var mPhotoPopwindow : PhotoPopwindow?=null
    /**
     * Shared by the grid, submission and picker results; it is reassigned in several places, so
     * each reassignment must be followed by adapter.setList.
     */
    private var selectList : MutableList<LocalMedia> = ArrayList()
    var myPresenter= MyPresenter(this)
    override fun setLayoutId() : Int{
        return R.layout.activity_add_expand
    }

    /**
     * Read-only mode makes the text fields non-focusable and hides submit. The "type" extra is
     * assigned to a non-null var, so the starting intent needs to carry it.
     */
    override fun initView() {
        super.initView()
        type=intent.getStringExtra("type")
        if(type=="detail"){
            (findViewById<EditText>(R.id.org_name)).isFocusable=false
            (findViewById<EditText>(R.id.link_name)).isFocusable=false
            (findViewById<EditText>(R.id.link_phone)).isFocusable=false
            (findViewById<EditText>(R.id.expanded_address)).isFocusable=false
            (findViewById<EditText>(R.id.record_content)).isFocusable=false
            (findViewById<TextView>(R.id.submit)).visibility=View.GONE
        }
        val manager = LinearLayoutManager(this@AddExpandActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler).layoutManager = manager
        adapter = GridImageAdapter(this@AddExpandActivity, onAddPicClickListener)
        adapter!!.setList(selectList)
        // Caps the add flow at 10 images, the same limit passed to the camera and album pickers.
        adapter!!.setSelectMax(10)//设置最多图片
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter!!.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, v: View) {
                // Guards against taps on an empty list before indexing into selectList.
                if (selectList.size > 0) {
                    // Only items whose type maps to 1 open the external preview; other media types
                    // ignore the tap.
                    val mediaType = PictureMimeType.pictureToVideo(selectList[position].pictureType)
                    if (mediaType == 1) {
                        // 预览图片
                        PictureSelector.create(this@AddExpandActivity).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList)
                    }
                }
            }
        })
        // The popup receives mHandler; its choices come back as message 110 (camera) or 111
        // (album).
        mPhotoPopwindow=PhotoPopwindow(this, mHandler, false)


        (findViewById<TextView>(R.id.submit)).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // Only detail mode fetches a record; the add form starts empty. The "id" extra names the
        // record to load.
        if(type=="detail"){
            var map= HashMap<String,Any>()
            map.put("uid", Constants.USER_ID)
            map.put("expansionRecordId", intent.getStringExtra("id"))
            map.put("loginTimestamp", Constants.LoginTimestamp)
            (findViewById<LinearLayout>(R.id.load_icon)).visibility=View.VISIBLE
            myPresenter.ExpansionRecordDetail(map)
        }
    }

    /**
     * Checks the five fields in order, then requires at least one image, stopping at the first
     * empty one with a toast.
     */
    override fun onClick(view: View?) {
        if(view==findViewById<TextView>(R.id.submit)){
            if(TextUtils.isEmpty((findViewById<EditText>(R.id.org_name)).text.toString())){
                ToastUtils.showLong("请输入机构名称")
                return
            }
            if(TextUtils.isEmpty((findViewById<EditText>(R.id.link_name)).text.toString())){
                ToastUtils.showLong("请输入联系人")
                return
            }
            if(TextUtils.isEmpty((findViewById<EditText>(R.id.link_phone)).text.toString())){
                ToastUtils.showLong("请输入联系电话")
                return
            }
            if(TextUtils.isEmpty((findViewById<EditText>(R.id.expanded_address)).text.toString())){
                ToastUtils.showLong("请输入拓展地址")
                return
            }
            if(TextUtils.isEmpty((findViewById<EditText>(R.id.record_content)).text.toString())){
                ToastUtils.showLong("请输入机构拓展记录")
                return
            }
            if(selectList.size<1){
                ToastUtils.showLong("请上传拓展图片")
                return
            }
            // Only local files become multipart parts; entries whose path contains "http" are
            // treated as already on the server and skipped.
            val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
            var count = 0
            for (media in selectList) {
                if (!media.path.contains("http")) {
                    count++
                    val file = File(media.path)
                    val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    // Parts are numbered from 1, so three local files become fileName1, fileName2
                    // and fileName3; onSuccess reads the upload reply using the same numbering.
                    builder.addFormDataPart("fileName$count", file.name, requestBody)
                }
            }
            (findViewById<LinearLayout>(R.id.load_icon)).visibility=View.VISIBLE
            // With new local files, the record is saved only after the upload succeeds, in the
            // ImageBean branch of onSuccess; with none, it is saved at once.
            if(count>0){
                // The same count, usetype and loginTimestamp values go to the presenter twice, as
                // a plain map and as text/plain request bodies.
                var map=HashMap<String,Any>()
                map.put("count", count.toString())
                map.put("usetype", 5.toString())
                map.put("loginTimestamp", Constants.LoginTimestamp)
                val countbody = RequestBody.create(MediaType.parse("text/plain"), count.toString())
                val usetypebody = RequestBody.create(MediaType.parse("text/plain"), "5")
                val LoginTimestamp = RequestBody.create(MediaType.parse("text/plain"), Constants.LoginTimestamp)
                var maps = HashMap<String, RequestBody>()
                maps.put("count", countbody)
                maps.put("usetype", usetypebody)
                maps.put("loginTimestamp", LoginTimestamp)
                val parts = builder.build().parts()
                myPresenter.UploadMultipleImg(map, maps, parts)
            }else{
                // Every path here is already remote, so the paths are joined with commas, e.g.
                // "u1,u2".
                var map=HashMap<String,Any>()
                map.put("uid", Constants.USER_ID)
                // The record id is sent only when the starting intent carries a non-empty "id".
                if((!TextUtils.isEmpty(intent.getStringExtra("id")))){
                    map.put("expansionRecordId", intent.getStringExtra("id"))
                }
                map.put("institutionName", (findViewById<EditText>(R.id.org_name)).text.toString())
                map.put("contactName", (findViewById<EditText>(R.id.link_name)).text.toString())
                map.put("contactPhone", (findViewById<EditText>(R.id.link_phone)).text.toString())
                map.put("address", (findViewById<EditText>(R.id.expanded_address)).text.toString())
                map.put("remark", (findViewById<EditText>(R.id.record_content)).text.toString())
                var url=""
                for(media in selectList){
                    if(!TextUtils.isEmpty(url)){
                        url=url+","+media.path
                    }else{
                        url=media.path
                    }
                }
                map.put("imgList", url)
                map.put("loginTimestamp", Constants.LoginTimestamp)
                myPresenter.ManageExpansionRecord(map)
            }
        }
    }
    /**
     * Hides the keyboard, then toggles the popup: it shows at the bottom centre of fl_content, or
     * dismisses it if it is already open.
     */
    fun photoPopwindow(){
        ToolUtil.hintKeyBoard(this)
        if (mPhotoPopwindow != null) {
            if (!mPhotoPopwindow!!.isShowing) {
                mPhotoPopwindow!!.showAtLocation((findViewById<RelativeLayout>(R.id.fl_content)), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            } else {
                mPhotoPopwindow!!.dismiss()
            }
        }
    }
    /**
     * Created during activity construction, so it is bound to the main thread's looper; it handles
     * the popup's messages.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                110 ->{
                    // Sets the global flag that onActivityResult reads to decide between appending
                    // and replacing; it must be set before the picker returns.
                    Constants.isTakePhoto=true
                    pictureSelectorUtil.TakePhoto(this@AddExpandActivity,10,selectList)
                }
                111 ->{
                    Constants.isTakePhoto=false
                    pictureSelectorUtil.PhotoAlbum(this@AddExpandActivity,10,selectList)
                }
                else -> {
                }
            }
        }
    }
    /**
     * Handles both camera and album results, but only when they succeed and carry data; cancelled
     * picks leave selectList untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                if (data == null) {
                    return
                }
                // Camera results are appended to the current list; album results replace it with
                // the returned selection.
                if (Constants.isTakePhoto) {
                    selectList.addAll(PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>)
                } else {
                    selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                }
                // Passing the list again is required because the album branch assigned a new list
                // object.
                adapter!!.setList(selectList)
                adapter!!.notifyDataSetChanged()
            }
        }
    }
    /**
     * Rebuilt from each upload response and then merged into the imgList string sent to
     * ManageExpansionRecord.
     */
    var imageList=ArrayList<String>()
    override fun onSuccess(model: T) {
        (findViewById<LinearLayout>(R.id.load_icon)).visibility= View.GONE
        // Detail reply: fills the fields and rebuilds the grid from the record's image URLs.
        if(model is RecordDetailBean){
            val bean=model as RecordDetailBean
            if(bean.code=="200"){
                (findViewById<EditText>(R.id.org_name)).setText(Uri.decode(bean.data.institutionName))
                (findViewById<EditText>(R.id.link_name)).setText(Uri.decode(bean.data.contactName))
                (findViewById<EditText>(R.id.link_phone)).setText(bean.data.contactPhone)
                (findViewById<EditText>(R.id.expanded_address)).setText(Uri.decode(bean.data.address))
                (findViewById<EditText>(R.id.record_content)).setText(Uri.decode(bean.data.remark))
                // Each remote URL becomes a LocalMedia path, so a later submit counts them as
                // uploaded because they contain "http".
                selectList= arrayListOf<LocalMedia>()
                for(pic in bean.data.imgList){
                    var media =LocalMedia()
                    media.setPath(pic);
                    selectList.add(media);
                }
                adapter!!.setShow(false)
                // The cap is set to the number of loaded images, and the add tile is switched off
                // with setShow(false).
                adapter!!.setSelectMax(selectList.size)
                adapter!!.setList(selectList)
                adapter!!.notifyDataSetChanged()
            }else if(bean.code=="0"&&bean.message=="请登录用户"){
                startActivity(Intent(this,LoginActivity::class.java))
            }else if(bean.code=="450"){
                ToolUtil.toLoginAgain(this)
            }
        }else if(model is BaseBean){
            val bean=model as BaseBean
            ToastUtils.showLong(bean.message)
            if(bean.code=="200"){
                    setResult(Activity.RESULT_OK)
                    finish()
            }else if(bean.code=="0"&&bean.message=="请登录用户"){
                startActivity(Intent(this,LoginActivity::class.java))
            }else if(bean.code=="450"){
                ToolUtil.toLoginAgain(this)
            }
        }else if(model is ImageBean){
            val bean=model as ImageBean
            if(bean.code=="200"){
                if(bean.data.size>0){
                    imageList= arrayListOf<String>()
                    for(item in bean.data){
                        // The item at position i supplies fileName(i+1), matching the fileNameN
                        // part names from onClick. Two items give fileName1 of item 0 and
                        // fileName2 of item 1.
                        when(bean.data.indexOf(item)){
                            0->{
                                imageList.add(item.fileName1)
                            }
                            1->{
                                imageList.add(item.fileName2)
                            }
                            2->{
                                imageList.add(item.fileName3)
                            }
                            3->{
                                imageList.add(item.fileName4)
                            }
                            4->{
                                imageList.add(item.fileName5)
                            }
                            5->{
                                imageList.add(item.fileName6)
                            }
                            6->{
                                imageList.add(item.fileName7)
                            }
                            7->{
                                imageList.add(item.fileName8)
                            }
                            8->{
                                imageList.add(item.fileName9)
                            }
                            9->{
                                imageList.add(item.fileName10)
                            }
                            10->{
                                imageList.add(item.fileName11)
                            }
                        }
                    }
                    var map=HashMap<String,Any>()
                    map.put("uid", Constants.USER_ID)
                    if((!TextUtils.isEmpty(intent.getStringExtra("id")))){
                        map.put("expansionRecordId", intent.getStringExtra("id"))
                    }
                    map.put("institutionName", (findViewById<EditText>(R.id.org_name)).text.toString())
                    map.put("contactName", (findViewById<EditText>(R.id.link_name)).text.toString())
                    map.put("contactPhone", (findViewById<EditText>(R.id.link_phone)).text.toString())
                    map.put("address", (findViewById<EditText>(R.id.expanded_address)).text.toString())
                    map.put("remark", (findViewById<EditText>(R.id.record_content)).text.toString())
                    // Remote URLs already in selectList come first, then the newly uploaded names.
                    // One old URL plus two uploads gives "old,new1,new2".
                    var url=""
                    for(media in selectList){
                        if(media.path.contains("http")){
                            if(!TextUtils.isEmpty(url)){
                                url=url+","+media.path
                            }else{
                                url=media.path
                            }
                        }
                    }
                    for(img in imageList){
                        if(!TextUtils.isEmpty(url)){
                            url=url+","+img
                        }else{
                            url=img
                        }
                    }
                    map.put("imgList", url)
                    map.put("loginTimestamp", Constants.LoginTimestamp)
                    myPresenter.ManageExpansionRecord(map)
                }
            }else if(bean.code=="0"&&bean.message=="请登录用户"){
                startActivity(Intent(this,LoginActivity::class.java))
            }else if(bean.code=="450"){
                ToolUtil.toLoginAgain(this)
            }else{
                ToastUtils.showLong(bean.message)
            }
        }
    }

    /**
     * Every failed request clears the busy indicator and shows the error text.
     */
    override fun onFailed(msg: String?) {
        (findViewById<LinearLayout>(R.id.load_icon)).visibility= View.GONE
        ToastUtils.showLong(msg)
    }
}
