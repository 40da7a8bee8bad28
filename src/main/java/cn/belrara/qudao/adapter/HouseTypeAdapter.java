/*
 * Fills each row's type_img view from one fixed image address, showing the placeholder if loading
 * fails; the row's string item is not read.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.widget.ImageView;

import cn.belrara.qudao.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HouseTypeAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    private Activity activity;

    public HouseTypeAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Every row loads the same address, so the list's item count alone decides how many
        // identical images appear.
        Glide.with(activity)
                .load("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1636303633,2094413511&fm=26&gp=0.jpg")
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into((ImageView) helper.getView(R.id.type_img));
    }
}
