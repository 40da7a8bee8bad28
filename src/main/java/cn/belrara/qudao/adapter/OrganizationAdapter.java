/*
 * Lists institution stores with first image, decoded name and broker count, and routes taps on the
 * call button and on the row to the host's child-click listener.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.InstitutionStoreBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OrganizationAdapter extends BaseQuickAdapter<InstitutionStoreBean.DataBean,BaseViewHolder> {

    private Activity activity;

    public OrganizationAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity=activity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final InstitutionStoreBean.DataBean item) {
        Glide.with(activity)
                .load(item.firstImg)
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into((ImageView) helper.getView(R.id.item_icon));
        // The broker count goes into the item_type view.
        helper.setText(R.id.item_name, Uri.decode(item.name))
                .setText(R.id.item_type,item.brokerCount);
        // Both views report to the same OnItemChildClickListener, so the host must tell them apart
        // by view id.
        helper.addOnClickListener(R.id.to_call);
        helper.addOnClickListener(R.id.item_click);

    }
}
