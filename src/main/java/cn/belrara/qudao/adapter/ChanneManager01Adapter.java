/*
 * Binds channel member rows: a Glide avatar, the decoded username, the mobile number and a fixed
 * role label. The mobile view is hidden when there is no number. Taps on item_click go to the
 * host's child-click listener.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.ChannelListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 客户经委会 数据适配器列表
 */

public class ChanneManager01Adapter extends BaseQuickAdapter<ChannelListBean.DataBean, BaseViewHolder> {
    private Activity activity;


    public ChanneManager01Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, ChannelListBean.DataBean item) {
        RequestOptions options = new RequestOptions().error(R.mipmap.placeholder);
        Glide.with(activity)
                .load(item.headImg)
                .apply(options)
                .into((ImageView) helper.getView(R.id.item_img));

        helper.setText(R.id.item_title, Uri.decode(item.username))
                .setText(R.id.item_mobile, item.mobile);

        // isEmpty is true for both null and "", so a row with no number hides the view; the
        // VISIBLE branch is needed because a recycled view may still be hidden from an earlier
        // row.
        if (TextUtils.isEmpty(item.mobile)) {
            helper.getView(R.id.item_mobile).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.item_mobile).setVisibility(View.VISIBLE);
        }
        // Every row gets the same fixed label.
        helper.setText(R.id.item_num1, "渠道专员");

        // Lets the host tell which row was tapped through its item-child-click listener.
        helper.addOnClickListener(R.id.item_click);
    }
}
