/*
 * Fills one list row per report record: the reporter's avatar, percent-decoded names and building,
 * phone numbers, report and visit times, follow-up count and protection time, then a role or
 * source label and the affirm button. BaseQuickAdapter calls convert on each bind and passes taps
 * on the registered child views to the item-child-click listener that the owning screen sets.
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

public class Client4Adapter extends BaseQuickAdapter<RecordListBean.DataBean, BaseViewHolder> {

    private Activity activity;
    private String type;

    public Client4Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListBean.DataBean item) {
        // Glide ties the load to the activity's lifecycle and shows the placeholder image if the
        // avatar fails to load.
        Glide.with(activity).load(item.reportAccount.headImg).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img));
        helper.setText(R.id.item_nicheng, Uri.decode(item.reportAccount.username))
                .setText(R.id.item_name, Uri.decode(item.username))
                .setText(R.id.item_mobile, item.reportAccount.mobile)
                .setText(R.id.item_phone, item.mobile)
                .setText(R.id.item_build, Uri.decode(item.realEstateName))
                .setText(R.id.item_time, item.reportTime)
                .setText(R.id.item_time02, item.visitTime)
                .setText(R.id.item_num, item.followCount)
                .setText(R.id.item_time3, item.visitProtectionTime);

        // Rows are recycled, so txt01 is hidden on every bind and shown again only in the last
        // branch below.
        helper.getView(R.id.txt01).setVisibility(View.GONE);
        //2机构经纪人；1独立经纪人；0普通用户
        if (item.reportAccount.role.equals("1")) {
            helper.setText(R.id.txt, "独立经纪人");
        } else if (item.reportAccount.role.equals("2")) {
            helper.setText(R.id.txt, "机构经纪人");
        } else {
            helper.getView(R.id.txt01).setVisibility(View.VISIBLE);
            //1平台客户2个人客户3经纪人推荐客户4经纪人非推荐客户'
            if (item.customerSourceType.equals("1")) {
                helper.setText(R.id.txt, "平台客户");
            } else if (item.customerSourceType.equals("2")) {
                helper.setText(R.id.txt, "个人客户");
            } else if (item.customerSourceType.equals("3")) {
                helper.setText(R.id.txt, "经纪人推荐客户");
            } else if (item.customerSourceType.equals("4")) {
                helper.setText(R.id.txt, "经纪人非推荐客户");
            }
        }

        // Both branches set visibility, so a recycled row never keeps the button state of an
        // earlier record.
        if (item.managePermission.equals("1")) {
            helper.getView(R.id.affirm).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.affirm).setVisibility(View.GONE);
        }

        helper.addOnClickListener(R.id.affirm);
        helper.addOnClickListener(R.id.item_click);
        helper.addOnClickListener(R.id.item_num);
    }

}
