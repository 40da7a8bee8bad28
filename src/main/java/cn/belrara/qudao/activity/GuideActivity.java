/*
 * Shows three full-screen guide images in a ViewPager, and tapping the last image closes the
 * screen. initView, called through the base activity, builds the image views, hands the list to
 * GuideAdapter and registers the activity as the page listener. onPageSelected then highlights one
 * of two indicator dots for the first two pages and hides the indicator row on the last page. show
 * starts the screen from a given Context.
 */
package cn.belrara.qudao.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belrara.qudao.R;
import cn.belrara.qudao.base.BaseActivty;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户引导页面
 */
public class GuideActivity extends BaseActivty implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;


    /**
     * Page views in page order, shared by reference with GuideAdapter.
     */
    private List<View> mList;

    private LinearLayout layout_indicator;
    private ImageView indicator_0, indicator_1, indicator_2;


    public static void show(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, GuideActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView() {
        // The base class's initView runs first, before any views are looked up.
        super.initView();
        viewPager = findViewById(R.id.viewpager);
        layout_indicator = findViewById(R.id.layout_indicator);
        indicator_0 = findViewById(R.id.indicator_0);

        indicator_1 = findViewById(R.id.indicator_1);
        indicator_2 = findViewById(R.id.indicator_2);


        mList = new ArrayList<>();
        mList.add(getView(R.mipmap.im_guide_1));
        mList.add(getView(R.mipmap.im_guide_2));
        mList.add(getView(R.mipmap.im_guide_3));

        // Only the last page, index 2, closes the guide on tap, so users must swipe to the end to
        // leave this way.
        mList.get(mList.size() - 1).setOnClickListener(view -> GuideActivity.this.finish());
        viewPager.setAdapter(new GuideAdapter(mList));
        viewPager.addOnPageChangeListener(this);
    }

    private View getView(int resId) {
        // Uses mContext from the base activity.
        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(resId);
        return imageView;
    }


    /**
     * Pages over a fixed list of views: instantiateItem adds the view for a position and returns
     * that same view as its key, and isViewFromObject matches by identity. destroyItem removes the
     * view again, so the same instance is reused when the page comes back.
     */
    static class GuideAdapter extends PagerAdapter {
        private List<View> list;

        public GuideAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // For pages 0 and 1, both dots are first reset to inactive and then the selected one is
        // activated; for example, selecting page 1 leaves dot 0 inactive and dot 1 active. Page 2
        // hides the whole row.
        if (i < 2) {
            layout_indicator.setVisibility(View.VISIBLE);
            indicator_0.setImageResource(R.mipmap.icon_guide);
            indicator_1.setImageResource(R.mipmap.icon_guide);
            switch (i) {
                case 0:
                    indicator_0.setImageResource(R.mipmap.icon_guide_active);
                    break;
                case 1:
                    indicator_1.setImageResource(R.mipmap.icon_guide_active);
                    break;
            }
        } else {
            layout_indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @Override
    protected int setLayoutId() {
        // Layout supplied to the base activity, which must contain viewpager, layout_indicator and
        // the three indicator ids.
        return R.layout.activity_guide;
    }
}
