/*
 * Binds ranking rows: a Glide avatar, the decoded name, a count and a rank badge taken from the
 * row position. role and classId are fixed by the constructor, so every row in one adapter gets
 * the same role label and the same list icon. Both strings must be non-null, because equals is
 * called on them for each row.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.RankingBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 经纪人适配器列表
 */

public class BrokerAdapter extends BaseQuickAdapter<RankingBean.DataBean, BaseViewHolder> {
    private Activity activity;
    /**
     * List type: "1" to "4" each pick an icon, and any other value leaves item_icon unchanged.
     */
    private String classId;
    /**
     * "1" labels rows as independent brokers, "2" as organisations, and anything else as the
     * client department.
     */
    private String role;

    public BrokerAdapter(int layoutResId, Activity activity, String classId, String role) {
        super(layoutResId);
        this.activity = activity;
        this.classId = classId;
        this.role = role;
    }


    @Override
    protected void convert(BaseViewHolder helper, RankingBean.DataBean item) {
        RequestOptions options = new RequestOptions().error(R.mipmap.placeholder);
        Glide.with(activity)
                .load(item.headImg)
                .apply(options)
                .into((ImageView) helper.getView(R.id.item_img));

        helper.setText(R.id.item_title, Uri.decode(item.name))
                .setText(R.id.item_num, item.count);


        ImageView lever_icon = helper.getView(R.id.lever_icon);
        TextView item_lever = helper.getView(R.id.item_lever);
        // Both rank views are reset on each bind because row views are recycled; the last branch
        // below then flips them.
        item_lever.setVisibility(View.GONE);

        lever_icon.setVisibility(View.VISIBLE);
        //位置自动处理 排名
        if (helper.getPosition() == 0) {
            lever_icon.setImageResource(R.mipmap.lever_one);
        } else if (helper.getPosition() == 1) {
            lever_icon.setImageResource(R.mipmap.lever_two);
        } else if (helper.getPosition() == 2) {
            lever_icon.setImageResource(R.mipmap.lever_three);
        } else {
            // From the fourth row on, the rank is shown as text instead of a medal image; for
            // example, position 3 shows "4" and position 9 shows "10".
            item_lever.setVisibility(View.VISIBLE);
            item_lever.setText((helper.getPosition() + 1) + "");
            lever_icon.setVisibility(View.GONE);
        }

        // The icon image depends only on classId, checked below.
        ImageView item_icon = helper.getView(R.id.item_icon);

        //判断role类型  设置对应名称
        if (role.equals("1")) {
            helper.setText(R.id.item_mobile, "独立经纪人");
        } else if (role.equals("2")) {
            helper.setText(R.id.item_mobile, "机构");
        } else {
            helper.setText(R.id.item_mobile, "客户部");
        }
        // 按榜单类型设置图标
        if (classId.equals("1")) {
            item_icon.setImageResource(R.mipmap.bb_icon);
        } else if (classId.equals("2")) {
            item_icon.setImageResource(R.mipmap.dfl_icon);
        } else if (classId.equals("3")) {
            item_icon.setImageResource(R.mipmap.rgl_icon);
        } else if (classId.equals("4")) {
            item_icon.setImageResource(R.mipmap.cjl_icon);
        }
    }
}
