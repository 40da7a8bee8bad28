/*
 * Loads each string as an image address into a row's ImageViewPlus and reports taps on it to the
 * host through the adapter's child-click mechanism.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;

import cn.belrara.qudao.R;
import cn.belrara.qudao.widget.ImageViewPlus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    private Activity activity;
    private String type;

    public ImageAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity=activity;
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(activity)
                .load(item)
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into((ImageViewPlus) helper.getView(R.id.fiv));
        // The host tells images apart by the position passed to its OnItemChildClickListener.
        helper.addOnClickListener(R.id.fiv);
    }
}
