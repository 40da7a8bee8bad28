package cn.belrara.qudao.base;

import android.support.v4.view.ViewPager;

import cn.belrara.qudao.R;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * 带顶部切换栏（tabLayout）和 ViewPager 的 Fragment
 */
public abstract class ButtonBasePagerFragment extends BaseFragment {

    protected ViewPager viewPager;
    protected SlidingTabLayout tabLayout;

    @Override
    protected void initView() {
        super.initView();
        viewPager = getView().findViewById(R.id.viewPager);
        tabLayout = getView().findViewById(R.id.tabLayout);
        initFragmentList();
        initViewPager();
    }

    /**
     * Sets a new adapter over the current fragment list; called again after initFragmentList() rebuilds it.
     */
    protected void initViewPager() {
        viewPager.setAdapter(getPagerAdapter());
        tabLayout.setViewPager(viewPager);
    }

    protected abstract String[] getmTitles();

    protected abstract void initFragmentList();

    protected abstract BasePageFragmentAdapter getPagerAdapter();
}
