/*
 * Shows follow-up records as a timeline of decoded remarks with their dates, drawing the top
 * connector line only on the first row.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.FollowRecordBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TrackRecordAdapter extends BaseQuickAdapter<FollowRecordBean.DataBean,BaseViewHolder> {

    private Activity activity;

    public TrackRecordAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowRecordBean.DataBean item) {
        // getPosition is the holder's position at bind time, so only the row bound at index 0
        // shows top_line and every other row hides it.
        if (helper.getPosition() == 0) {
            helper.setVisible(R.id.top_line, true);
        } else{
            helper.setVisible(R.id.top_line, false);
        }
        helper.setText(R.id.content,Uri.decode(item.remark))
                .setText(com.lzy.ninegrid.R.id.time,item.date);
    }
}
