/*
 * Binds open-city rows: each row shows the decoded city name in text1. text1 is registered as a
 * child click target, so the host's listener handles the choice of city.
 */
package cn.belrara.qudao.adapter;

import android.app.Activity;
import android.net.Uri;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.OpenCityBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 开通城市 数据适配器列表
 */

public class CityAdapter extends BaseQuickAdapter<OpenCityBean.DataBean, BaseViewHolder> {
    private Activity activity;


    public CityAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, OpenCityBean.DataBean item) {
            // City names arrive URL-encoded and are decoded for display.
            helper.setText(R.id.text1,Uri.decode(item.name));

            helper.addOnClickListener(R.id.text1);
    }


}
