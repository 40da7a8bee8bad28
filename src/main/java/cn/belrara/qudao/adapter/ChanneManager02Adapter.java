/*
 * Binds rows of String items but never reads the item: every row loads the same fixed remote image
 * through Glide into item_img. The placeholder is shown if that load fails. The number of rows
 * still follows the size of the data list.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.widget.ImageView;

import cn.belrara.qudao.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 客户经理 数据适配器列表 Adapter
 */

public class ChanneManager02Adapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Activity activity;


    public ChanneManager02Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RequestOptions options = new RequestOptions().error(R.mipmap.placeholder);
        // The image address is constant, so all rows show an identical picture.
        Glide.with(activity)
                .load("http://b-ssl.duitang.com/uploads/item/201704/04/20170404153225_EiMHP.jpeg")
                .apply(options)
                .into((ImageView) helper.getView(R.id.item_img));
    }
}
