/*
 * Binds each organisation row in a quick-adapter list: a Glide avatar, the decoded name, the
 * mobile number, a fixed label and eight status counts. An arrow toggles an extra panel of data.
 * Taps on the mobile text go to the host's child-click listener.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.ChannelListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 协会 字母表列表
 */

public class AssociatedAdapter extends BaseQuickAdapter<ChannelListBean.DataBean, BaseViewHolder> {
    private Activity activity;


    public AssociatedAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, ChannelListBean.DataBean item) {
        // The placeholder is shown only when loading fails.
        RequestOptions options = new RequestOptions().error(R.mipmap.placeholder);
        Glide.with(activity)
                .load(item.headImg)
                .apply(options)
                .into((ImageView) helper.getView(R.id.item_img));

        // Names arrive URL-encoded and are decoded for display; for example, "a%20b" is shown as
        // "a b".
        helper.setText(R.id.item_title, Uri.decode(item.username))
                .setText(R.id.item_mobile, item.mobile)
                .setText(R.id.associated_name, "机构");


        // Eight counts, in the row layout's fixed client1 to client8 slots.
        helper.setText(R.id.client1_num, item.waitConfirmCount)
                .setText(R.id.client2_num, item.reportCount)
                .setText(R.id.client3_num, item.takeLookCount)
                .setText(R.id.client4_num, item.visitCount)
                .setText(R.id.client5_num, item.subscribeCount)
                .setText(R.id.client6_num, item.reachDealCount)
                .setText(R.id.client7_num, item.waitCommissionCount)
                .setText(R.id.client8_num, item.commissionCount);
        // 点击展开或收起更多数据
        ImageView up_down = helper.getView(R.id.up_down);

        LinearLayout more_l = helper.getView(R.id.more_l);
        // Each tap reads the panel's current visibility: a visible panel is hidden and the arrow
        // turned to 90 degrees, and otherwise the panel is shown and the arrow turned to -90.
        up_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(more_l.getVisibility()==View.VISIBLE){
                    more_l.setVisibility(View.GONE);
                    up_down.setRotation(90);
                }else {
                    more_l.setVisibility(View.VISIBLE);
                    up_down.setRotation(-90);
                }
            }
        });

        // Registers the mobile view as a child click target, so taps reach the host's
        // item-child-click listener with this row's position.
        helper.addOnClickListener(R.id.item_mobile);
    }
}
