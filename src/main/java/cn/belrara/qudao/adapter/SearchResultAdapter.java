/*
 * Lists channel staff search results where each item's positionId picks both the type label and
 * the detail screen a row tap opens. "7" means channel manager; "8" opens the commissioner screen.
 * The phone view is hidden when there is no number and otherwise opens the dialer on tap.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.activity.ChanneManagerActivity;
import cn.belrara.qudao.activity.ChannelCommissionerActivity;
import cn.belrara.qudao.myretrofit.bean.ChannelListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchResultAdapter extends BaseQuickAdapter<ChannelListBean.DataBean,BaseViewHolder> {

    private Activity activity;

    public SearchResultAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChannelListBean.DataBean item) {
        Glide.with(activity)
                .load(item.headImg)
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into((ImageView) helper.getView(R.id.item_icon));
        helper.setText(R.id.item_name,Uri.decode(item.username))
                .setText(R.id.item_phone,item.mobile);
        // Any positionId other than "7", not only "8", shows the commissioner label; positionId
        // must be non-null here and in the click handler.
        if (item.positionId.equals("7")){
            helper.setText(R.id.item_type,"渠道经理");
        } else {
            helper.setText(R.id.item_type,"渠道专员");
        }

        // Visibility is set in both branches because recycled rows keep whatever state the
        // previous item left.
        if (TextUtils.isEmpty(item.mobile)){
            helper.getView(R.id.item_phone).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.item_phone).setVisibility(View.VISIBLE);
        }
        helper.getView(R.id.item_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An item labelled as commissioner but with a positionId other than "8" opens no
                // screen when tapped.
                if (item.positionId.equals("7")){
                    Intent it=new Intent(activity, ChanneManagerActivity.class);
                    it.putExtra("id",item.id);
                    it.putExtra("type","渠道经理");
                    activity.startActivity(it);

                }else if (item.positionId.equals("8")){
                    Intent it=new Intent(activity, ChannelCommissionerActivity.class);
                    it.putExtra("id",item.id);
                    it.putExtra("type","渠道专员");
                    activity.startActivity(it);

                }
            }
        });
        helper.getView(R.id.item_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.mobile));
                activity.startActivity(intent);
            }
        });

    }
}
