/*
 * Shows message records as rows of URL-decoded message text and its date string, with no click
 * handling.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.IntegralRecordBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NewsListAdapter extends BaseQuickAdapter<IntegralRecordBean.DataBean,BaseViewHolder> {

    private Activity activity;

    public NewsListAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralRecordBean.DataBean item) {
        // Only msg is decoded; date is shown exactly as received.
        helper.setText(R.id.tv_title,Uri.decode(item.msg))
                .setText(R.id.tv_publishtime,item.date);
    }
}
