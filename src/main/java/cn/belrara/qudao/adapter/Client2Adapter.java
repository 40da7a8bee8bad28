/*
 * Binds customer report rows. The reporter's avatar, name and mobile come from the nested
 * reportAccount. A source label comes from the reporter's role or from the customer source type.
 * Customer mobile, name, property, report time, follow count and protection time fill the rest.
 * reportAccount, its role and customerSourceType must be non-null, because their fields and equals
 * calls are used for each row.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.RecordListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 客户二部 数据适配器列表
 */

public class Client2Adapter extends BaseQuickAdapter<RecordListBean.DataBean, BaseViewHolder> {
    private Activity activity;
    private String type;

    public Client2Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        this.type = type;
    }


    @Override
    protected void convert(BaseViewHolder helper, RecordListBean.DataBean item) {
        RequestOptions options = new RequestOptions().error(R.mipmap.placeholder);
        Glide.with(activity)
                .load(item.reportAccount.headImg)
                .apply(options)
                .into((ImageView) helper.getView(R.id.item_img));

        helper.setText(R.id.item_title, Uri.decode(item.reportAccount.username))
                .setText(R.id.item_mobile, item.reportAccount.mobile);

        // txt01 is hidden first and shown again only in the branch for reporters who are not
        // brokers, so recycled rows do not keep an old state.
        helper.getView(R.id.txt01).setVisibility(View.GONE);
        // Role "1" or "2" gives a broker label. Any other role shows txt01 and a label from
        // customerSourceType "1" to "4"; for example, role "3" with source "2" gives the
        // personal-customer label. Any other source value sets no text, so item_num1 keeps
        // whatever the recycled view last showed.
        if(item.reportAccount.role.equals("1")){
            helper.setText(R.id.item_num1, "独立经纪人");
        }else if(item.reportAccount.role.equals("2")){
            helper.setText(R.id.item_num1, "机构经纪人");
        }else{
            helper.getView(R.id.txt01).setVisibility(View.VISIBLE);
            if(item.customerSourceType.equals("1")){
                helper.setText(R.id.item_num1, "平台客户");
            }else if(item.customerSourceType.equals("2")){
                helper.setText(R.id.item_num1, "个人客户");
            }else if(item.customerSourceType.equals("3")){
                helper.setText(R.id.item_num1, "经纪人推荐客户");
            }else if(item.customerSourceType.equals("4")){
                helper.setText(R.id.item_num1, "经纪人非推荐客户");
            }
        }

        // Customer and property names are URL-decoded; phone, times and follow count are shown as
        // given.
        helper.setText(R.id.item_phone, item.mobile)
                .setText(R.id.item_name, Uri.decode(item.username))
                .setText(R.id.item_build, Uri.decode(item.realEstateName))
                .setText(R.id.item_time, item.reportTime)


                .setText(R.id.item_num,item.followCount)
                .setText(R.id.item_time1, item.reportProtectionTime);

        // Both the whole row and the follow-count view are child click targets, and the host tells
        // them apart by view id.
        helper.addOnClickListener(R.id.item_click);
        helper.addOnClickListener(R.id.item_num);

    }
}
