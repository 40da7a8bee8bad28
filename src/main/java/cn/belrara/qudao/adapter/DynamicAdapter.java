/*
 * Shows one news row per item of a detail record: the percent-decoded title and date, plus the
 * item's first image. A tap on the row opens WebViewActivity with the item's URL and a fixed
 * title, without going through the adapter's child-click listener.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.activity.WebViewActivity;
import cn.belrara.qudao.myretrofit.bean.RealEstateDetailBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DynamicAdapter extends BaseQuickAdapter<RealEstateDetailBean.DataBean.NewsListBean, BaseViewHolder> {

    private Activity activity;

    public DynamicAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RealEstateDetailBean.DataBean.NewsListBean item) {

        helper.setText(R.id.item_title, Uri.decode(item.title))
                .setText(R.id.item_time, Uri.decode(item.date));

        // Glide is tied to the activity and shows the placeholder if the first image fails to
        // load.
        Glide.with(activity).load(item.firstImg).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img));

        // Each bind sets a new listener, so a recycled row always opens the URL of its current
        // item.
        helper.setOnClickListener(R.id.click_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", item.url);
                intent.putExtra("title", "动态详情");
                activity.startActivity(intent);
            }
        });

    }

}
