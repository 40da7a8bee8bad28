/*
 * Binds channel broker entries into rows with avatar, decoded name, phone, a broker-kind label and
 * eight activity counters that sit in a collapsible panel. The label comes from the item's role
 * when present, else from the role given to the constructor. An arrow toggles the panel, and phone
 * taps are routed to the host through BaseQuickAdapter's child-click mechanism.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.ChannelListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeAdapter extends BaseQuickAdapter<ChannelListBean.DataBean,BaseViewHolder> {

    private Activity activity;
    private String role;

    public HomeAdapter(int layoutResId,Activity activity,String role) {
        super(layoutResId);
        this.activity=activity;
        this.role=role;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelListBean.DataBean item) {
        Glide.with(activity)
                .load(item.headImg)
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into((ImageView) helper.getView(R.id.item_icon));
        helper.setText(R.id.item_name,Uri.decode(item.username))
                .setText(R.id.item_phone,item.mobile);
        // the item's own role wins; otherwise fall back to the adapter's role
        if (!TextUtils.isEmpty(item.role)){
            // Only "1" gives the independent broker label; every other non-empty value gives the
            // institution broker label.
            if (item.role.equals("1")){
                helper.setText(R.id.item_type,"独立经纪人");
            } else {
                helper.setText(R.id.item_type,"机构经纪人");
            }
        } else {
            // Reached only when the item has no role, so the adapter's role must be non-null here
            // or equals throws.
            if (role.equals("1")){
                helper.setText(R.id.item_type,"独立经纪人");
            } else {
                helper.setText(R.id.item_type,"机构经纪人");
            }
        }
        helper.setText(R.id.to_confirmed,item.waitConfirmCount)
                .setText(R.id.report_num,item.reportCount)
                .setText(R.id.coversee_num,item.takeLookCount)
                .setText(R.id.access_num,item.visitCount)
                .setText(R.id.intention_ub,item.subscribeCount)
                .setText(R.id.deal_num,item.reachDealCount)
                .setText(R.id.to_withdraw,item.waitCommissionCount)
                .setText(R.id.brokerage_total,item.commissionCount);
        ImageView up_down=helper.getView(R.id.up_down);
        LinearLayout more_l=helper.getView(R.id.more_l);
        // A recycled row starts collapsed.
        more_l.setVisibility(View.GONE);
        up_down.setRotation(90);
        // The toggle reads the panel's current visibility, so the state lives in the views;
        // rotation 90 marks collapsed and -90 expanded.
        up_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (more_l.getVisibility()==View.VISIBLE){
                    more_l.setVisibility(View.GONE);
                    up_down.setRotation(90);
                }else {
                    more_l.setVisibility(View.VISIBLE);
                    up_down.setRotation(-90);
                }
            }
        });

        // Registers item_phone as a child view so a tap reaches the adapter's
        // OnItemChildClickListener instead of being handled here.
        helper.addOnClickListener(R.id.item_phone);
    }
}
