/*
 * Finds the viewPager view and has the subclass build its page list in initFragmentList. Only then
 * does it set the adapter from getPagerAdapter, so the adapter can rely on that list.
 */
package cn.belrara.qudao.base;

import android.support.v4.view.ViewPager;

import cn.belrara.qudao.R;

/**
 * 只有一个 ViewPager（没有切换栏）的 Fragment
 */
public abstract class BasePagerFragment extends BaseFragment {

    protected ViewPager viewPager;

    @Override
    protected void initView() {
        super.initView();
        viewPager = getView().findViewById(R.id.viewPager);
        initFragmentList();
        viewPager.setAdapter(getPagerAdapter());
    }

    protected abstract void initFragmentList();

    protected abstract BasePageFragmentAdapter getPagerAdapter();
}
