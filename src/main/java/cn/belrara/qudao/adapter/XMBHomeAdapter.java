/*
 * Lists real-estate projects with first image, decoded name, location-and-area line and four
 * counters. A tap on the main area opens the housing detail screen for the item's id. Four further
 * clickable areas are routed to the host through the adapter's child-click mechanism, and the top
 * divider shows only on the first row.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.activity.HousingDetailsActivity;
import cn.belrara.qudao.myretrofit.bean.RealEstateBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class XMBHomeAdapter extends BaseQuickAdapter<RealEstateBean.DataBean,BaseViewHolder> {

    private Activity activity;

    public XMBHomeAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RealEstateBean.DataBean item) {
        // Visibility is set in both branches so a recycled view from the first row does not keep
        // its divider.
        if (helper.getPosition()==0){
            helper.getView(R.id.line_top).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.line_top).setVisibility(View.GONE);
        }
        Glide.with(activity)
                .load(item.firstImg)
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into((ImageView) helper.getView(R.id.build_img));
        helper.setText(R.id.build_name,Uri.decode(item.name))
                .setText(R.id.quyu,Uri.decode(item.districtStreet)+"  |  "+item.houseTypeCoveredArea)
                .setText(R.id.to_confirmed,item.waitConfirmCount)
                .setText(R.id.report_num,item.reportCount)
                .setText(R.id.access_num,item.visitCount)
                .setText(R.id.turnover_num,item.reachDealCount);
        // Handled here rather than via child click, so the host is not notified of this tap.
        helper.getView(R.id.item_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it=new Intent(activity, HousingDetailsActivity.class);
                it.putExtra("id",item.id);
                activity.startActivity(it);
            }
        });
        // The host tells these four areas apart by view id in its OnItemChildClickListener.
        helper.addOnClickListener(R.id.item_click02);
        helper.addOnClickListener(R.id.item_click03);
        helper.addOnClickListener(R.id.item_click04);
        helper.addOnClickListener(R.id.item_click05);
    }
}
