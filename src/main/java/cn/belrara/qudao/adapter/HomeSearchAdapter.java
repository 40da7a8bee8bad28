/*
 * Lists channel staff search hits with avatar, decoded name, phone and a fixed type label passed
 * to the constructor. The same label picks the screen a row tap opens: manager detail for 渠道经理 and
 * commissioner detail for 渠道专员. Tapping the phone opens the dialer with the number.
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

public class HomeSearchAdapter extends BaseQuickAdapter<ChannelListBean.DataBean,BaseViewHolder> {

    private Activity activity;
    /**
     * Both displayed as each row's type text and compared on tap to choose the target screen; it
     * must be non-null for the tap to work.
     */
    private String type;

    public HomeSearchAdapter(int layoutResId, Activity activity,String type) {
        super(layoutResId);
        this.activity=activity;
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChannelListBean.DataBean item) {
        Glide.with(activity)
                .load(item.headImg)
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into((ImageView) helper.getView(R.id.item_icon));
        helper.setText(R.id.item_name, Uri.decode(item.username))
                .setText(R.id.item_phone,item.mobile)
                .setText(R.id.item_type,type);
        // The else branch is needed because rows are recycled: a view hidden for an item without a
        // phone would otherwise stay hidden.
        if (TextUtils.isEmpty(item.mobile)){
            helper.getView(R.id.item_phone).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.item_phone).setVisibility(View.VISIBLE);
        }
        helper.getView(R.id.item_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any type other than the two known labels makes the tap do nothing.
                if (type.equals("渠道经理")){
                    Intent it=new Intent(activity, ChanneManagerActivity.class);
                    it.putExtra("id",item.id);
                    it.putExtra("type","渠道经理");
                    activity.startActivity(it);
                }else if (type.equals("渠道专员")){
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
                // ACTION_DIAL only opens the dialer prefilled with the number; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.mobile));
                activity.startActivity(intent);
            }
        });

    }
}
