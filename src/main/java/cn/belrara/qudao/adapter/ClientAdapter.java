/*
 * Fills one list row per report record: the reporter's avatar and phone, a role or source label,
 * then the customer's phone, percent-decoded name and building, date and follow-up count. Refuse
 * and affirm buttons appear only for records the user may manage. The row, the follow-up count
 * and, when shown, both buttons pass taps to the item-child-click listener by view id.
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

//客户报备
public class ClientAdapter extends BaseQuickAdapter<RecordListBean.DataBean, BaseViewHolder> {

    private Activity activity;
    private String type;

    public ClientAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListBean.DataBean item) {
        // Glide is tied to the activity and swaps in the placeholder on a failed avatar load.
        Glide.with(activity).load(item.reportAccount.headImg).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img));
        helper.setText(R.id.item_nicheng, Uri.decode(item.reportAccount.username))
                .setText(R.id.item_mobile, item.reportAccount.mobile);

        // Reset for recycled rows; only ordinary users re-show it below.
        helper.getView(R.id.txt01).setVisibility(View.GONE);
        //2机构经纪人；1独立经纪人；0普通用户 1平台客户2个人客户3经纪人推荐客户4经纪人非推荐客户'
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

        // Name and building are percent-decoded; phone, date and count are shown as received.
        helper.setText(R.id.item_phone, item.mobile)
                .setText(R.id.item_name, Uri.decode(item.username))
                .setText(R.id.item_build, Uri.decode(item.realEstateName))
                .setText(R.id.item_time, item.date)
                .setText(R.id.item_num, item.followCount);

        // Only "1" grants the buttons; any other value hides both and registers no click for them
        // in this bind.
        if (item.managePermission.equals("1")) {
            helper.getView(R.id.refuse).setVisibility(View.VISIBLE);
            helper.getView(R.id.affirm).setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.refuse);
            helper.addOnClickListener(R.id.affirm);
        } else {
            helper.getView(R.id.refuse).setVisibility(View.GONE);
            helper.getView(R.id.affirm).setVisibility(View.GONE);
        }

        helper.addOnClickListener(R.id.item_click);
        helper.addOnClickListener(R.id.item_num);
    }

}
