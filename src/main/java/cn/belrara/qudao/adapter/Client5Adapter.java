/*
 * Fills one list row per record for the list named in the class comment: avatar, percent-decoded
 * names and building, phones, report time, follow-up count, and a second time picked from two
 * fields. The role or source label and the affirm button follow the same rules as Client4Adapter.
 * Taps on affirm, the row and the follow-up count go to the adapter's item-child-click listener,
 * which reports them by view id.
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

//带预约客户
public class Client5Adapter extends BaseQuickAdapter<RecordListBean.DataBean, BaseViewHolder> {

    private Activity activity;
    private String type;

    public Client5Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListBean.DataBean item) {
        // Glide follows the activity's lifecycle and falls back to the placeholder when the avatar
        // load fails.
        Glide.with(activity).load(item.reportAccount.headImg).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img));
        helper.setText(R.id.item_nicheng, Uri.decode(item.reportAccount.username))
                .setText(R.id.item_name, Uri.decode(item.username))
                .setText(R.id.item_mobile, item.reportAccount.mobile)
                .setText(R.id.item_phone, item.mobile)
                .setText(R.id.item_build, Uri.decode(item.realEstateName))
                .setText(R.id.item_time, item.reportTime)
                .setText(R.id.item_num, item.followCount);

        // TextUtils.isEmpty treats null and "" alike, so a record with reachDealTime null shows
        // subscribeTime, and one with reachDealTime set shows that instead.
        if (TextUtils.isEmpty(item.reachDealTime)) {
            helper.setText(R.id.item_time02, item.subscribeTime);
        } else {
            helper.setText(R.id.item_time02, item.reachDealTime);
        }

        // Reset on every bind because rows are recycled; only the last branch below shows it
        // again.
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

        // Setting both states keeps a recycled row from showing a button that belongs to another
        // record.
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
