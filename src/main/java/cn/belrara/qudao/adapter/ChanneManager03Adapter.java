/*
 * Binds institution rows: a Glide avatar, the decoded institution name and the store count in
 * item_num1. Taps on item_click go to the host's child-click listener, which receives the row
 * position.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.ChannelInstitutionBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 渠道经理 机构列表StoreList界面
 */

public class ChanneManager03Adapter extends BaseQuickAdapter<ChannelInstitutionBean.DataBean, BaseViewHolder> {
    private Activity activity;


    public ChanneManager03Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, ChannelInstitutionBean.DataBean item) {
        RequestOptions options = new RequestOptions().error(R.mipmap.placeholder);
        Glide.with(activity)
                .load(item.headImg)
                .apply(options)
                .into((ImageView) helper.getView(R.id.item_img));

        // The institution name arrives URL-encoded and is decoded; the store count is shown as
        // given.
        helper.setText(R.id.item_title, Uri.decode(item.institutionName))
                .setText(R.id.item_num1, item.storeCount);

        helper.addOnClickListener(R.id.item_click);
    }
}
