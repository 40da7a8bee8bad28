/*
 * Fills one list row per channel member with avatar and percent-decoded username, and a role
 * label. The label depends on the signed-in user's identity, not on the row's data. Taps on
 * start_use are passed to the item-child-click listener.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.ChannelListBean;
import cn.belrara.qudao.util.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ForbiddenAdapter extends BaseQuickAdapter<ChannelListBean.DataBean, BaseViewHolder> {

    private Activity activity;

    public ForbiddenAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelListBean.DataBean item) {

        // Glide follows the activity's lifecycle and uses the placeholder if the avatar fails to
        // load.
        Glide.with(activity).load(item.headImg).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageView) helper.getView(R.id.item_img));
        helper.setText(R.id.item_nicheng, Uri.decode(item.username));

        // Reads the static Constants.User_Identity, so every row gets the same label; the value
        // must be non-null because equals is called on it.
        if (Constants.User_Identity.equals("渠道总监")) {
            helper.setText(R.id.type, "渠道经理");
        } else {
            helper.setText(R.id.type, "渠道专员");
        }

        helper.addOnClickListener(R.id.start_use);

    }

}
