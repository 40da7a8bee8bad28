/*
 * Binds a store's brokers into rows with avatar, decoded name, phone and eight activity counters
 * in a panel that an arrow expands or collapses. Phone taps go to the host's child-click listener;
 * the expand toggle is handled here.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.StoreBrokerBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class StoresDetailsAdapter extends BaseQuickAdapter<StoreBrokerBean.DataBean,BaseViewHolder> {

    private Activity activity;

    public StoresDetailsAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreBrokerBean.DataBean item) {
        Glide.with(activity)
                .load(item.headImg)
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into((ImageView) helper.getView(R.id.item_icon));
        helper.setText(R.id.item_name, Uri.decode(item.username))
                .setText(R.id.item_phone,item.mobile);
        helper.setText(R.id.to_confirmed,item.waitConfirmCount)
                .setText(R.id.report_num,item.reportCount)
                .setText(R.id.coversee_num,item.takeLookCount)
                .setText(R.id.access_num,item.visitCount)
                .setText(R.id.intention_ub,item.subscribeCount)
                .setText(R.id.deal_num,item.reachDealCount)
                .setText(R.id.to_withdraw,item.waitCommissionCount)
                .setText(R.id.brokerage_total,item.commissionCount);

        ImageView up_down=helper.getView(R.id.up_down);
        // Declared final so the anonymous click listener below can capture it.
        final LinearLayout more_l=helper.getView(R.id.more_l);
        // The host receives phone taps through OnItemChildClickListener and handles them by view
        // id.
        helper.addOnClickListener(R.id.item_phone);

        // The toggle reads the panel's current visibility, so expanded or collapsed state belongs
        // to the view, not the item; rotation 90 marks collapsed and -90 expanded.
        up_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (more_l.getVisibility()== View.VISIBLE){
                    more_l.setVisibility(View.GONE);
                    up_down.setRotation(90);
                }else {
                    more_l.setVisibility(View.VISIBLE);
                    up_down.setRotation(-90);
                }
            }
        });
    }
}
