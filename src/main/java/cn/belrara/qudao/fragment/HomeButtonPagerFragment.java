/*
 * Fragment base with a tab strip over a ViewPager, both looked up in the fragment's inflated view.
 * initView fills the subclass's page list and then installs its adapter; when data arrives, a
 * subclass can rebuild the list and call initViewPager again to swap in a new adapter.
 */
package cn.belrara.qudao.fragment;

import android.support.v4.view.ViewPager;

import cn.belrara.qudao.R;
import cn.belrara.qudao.base.BaseFragment;
import cn.belrara.qudao.base.BasePageFragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 首页用的切换栏（tabLayout）+ ViewPager Fragment，页面在数据返回后重建
 */
public abstract class HomeButtonPagerFragment extends BaseFragment {

    protected ViewPager viewPager;
    protected SlidingTabLayout tabLayout;

    @Override
    protected void initView() {
        super.initView();
        // getView() is null until onCreateView has returned, so initView has to run after that
        // point.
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

    protected abstract ArrayList<String> getmTitles();

    protected abstract void initFragmentList();

    protected abstract BasePageFragmentAdapter getPagerAdapter();
}
