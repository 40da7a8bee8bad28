/*
 * Fills one list row per record for the list named in the class comment: avatar, percent-decoded
 * names and building, phones, report time, a commission amount and a second time. It uses the same
 * role or source label rules as the other record adapters. There is no affirm button, and only the
 * follow-up count and the row container report taps to the item-child-click listener.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.RecordListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

//带结佣客户
public class Client7Adapter extends BaseQuickAdapter<RecordListBean.DataBean, BaseViewHolder> {

    private Activity activity;
    private String type;

    public Client7Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListBean.DataBean item) {
        // Glide is bound to the activity and shows the placeholder when the avatar cannot be
        // loaded.
        Glide.with(activity).load(item.reportAccount.headImg).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img));
        helper.setText(R.id.item_nicheng, Uri.decode(item.reportAccount.username))
                .setText(R.id.item_name, Uri.decode(item.username))
                .setText(R.id.item_mobile, item.reportAccount.mobile)
                .setText(R.id.item_phone, item.mobile)
                .setText(R.id.item_build, Uri.decode(item.realEstateName))
                .setText(R.id.item_time, item.reportTime)
                .setText(R.id.item_commission, "¥" + item.commission);

        // A non-empty commissionTime wins; a null or empty one falls back to reachDealTime.
        if (!TextUtils.isEmpty(item.commissionTime)) {
            helper.setText(R.id.item_time02, item.commissionTime);
        } else {
            helper.setText(R.id.item_time02, item.reachDealTime);
        }

        // Hidden on every bind for recycled rows and shown again only for the non-broker branch.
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

        helper.addOnClickListener(R.id.item_num);
        helper.addOnClickListener(R.id.item_click);
    }

}
