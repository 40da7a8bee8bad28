/*
 * Shows one news row per item: the percent-decoded title and date, then up to three images chosen
 * by how many URLs imgList holds. A tap on the row opens WebViewActivity with the item's URL. Each
 * branch sets visibility on every image view it does not use, so a recycled row drops images left
 * over from an earlier item.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.activity.WebViewActivity;
import cn.belrara.qudao.myretrofit.bean.RealEstateNewsBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class Dynamic02Adapter extends BaseQuickAdapter<RealEstateNewsBean.DataBean, BaseViewHolder> {

    private Activity activity;

    public Dynamic02Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RealEstateNewsBean.DataBean item) {
        helper.setText(R.id.item_title, Uri.decode(item.title))
                .setText(R.id.item_time, Uri.decode(item.date));

        // A null or empty list hides both the single image and the img_l group.
        if (item.imgList == null || item.imgList.size() == 0) {

            helper.getView(R.id.item_img).setVisibility(View.GONE);
            helper.getView(R.id.img_l).setVisibility(View.GONE);

        } else {

            // img_l is shown first; the one-image branch hides it again.
            helper.setVisible(R.id.img_l, true);

            if (item.imgList.size() == 1) {
                // Loads go through mContext, which BaseQuickAdapter supplies, rather than through
                // the activity field.
                Glide.with(mContext).load(item.imgList.get(0)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img));
                helper.setVisible(R.id.item_img, true);
                helper.getView(R.id.img_l).setVisibility(View.GONE);
                helper.getView(R.id.item_img3).setVisibility(View.GONE);
            } else if (item.imgList.size() == 2) {
                Glide.with(mContext).load(item.imgList.get(0)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img1));
                Glide.with(mContext).load(item.imgList.get(1)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img2));
                helper.getView(R.id.item_img).setVisibility(View.GONE);
                helper.setVisible(R.id.item_img1, true);
                helper.setVisible(R.id.item_img2, true);
                helper.getView(R.id.item_img3).setVisibility(View.GONE);
            } else if (item.imgList.size() >= 3) {
                Glide.with(mContext).load(item.imgList.get(0)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img1));
                Glide.with(mContext).load(item.imgList.get(1)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img2));
                Glide.with(mContext).load(item.imgList.get(2)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img3));
                helper.getView(R.id.item_img).setVisibility(View.GONE);
                helper.setVisible(R.id.item_img1, true);
                helper.setVisible(R.id.item_img2, true);
                helper.setVisible(R.id.item_img3, true);
            } else {
                helper.getView(R.id.img_l).setVisibility(View.GONE);
            }
        }

        // The listener is set directly on the view rather than through the adapter's child-click
        // mechanism, so the adapter opens the page itself.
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
