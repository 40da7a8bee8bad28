/*
 * Fills one list row per expansion record: the first image, the percent-decoded institution name,
 * contact name and address, and the contact phone and date as received. Taps on the row container
 * go to the item-child-click listener that the owning screen sets on BaseQuickAdapter.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.ExpansionRecordBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ExpandAdapter extends BaseQuickAdapter<ExpansionRecordBean.DataBean, BaseViewHolder> {

    private Activity activity;

    public ExpandAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpansionRecordBean.DataBean item) {
        // Glide is bound to the activity's lifecycle and shows the placeholder when the image load
        // fails.
        Glide.with(activity).load(item.firstImg).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img));
        // Only the text fields are percent-decoded; phone and date are displayed unchanged.
        helper.setText(R.id.item_yun, Uri.decode(item.institutionName))
                .setText(R.id.item_nicheng, Uri.decode(item.contactName))
                .setText(R.id.item_mobile, item.contactPhone)
                .setText(R.id.item_address, Uri.decode(item.address))
                .setText(R.id.item_time, item.date);

        helper.addOnClickListener(R.id.item_click);
    }
}
