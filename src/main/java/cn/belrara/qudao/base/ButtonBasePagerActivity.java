/*
 * Adds a tab strip over a ViewPager to the titled screen: initView finds both views, lets the
 * subclass fill its page list, then installs the subclass's adapter and binds the tabs to the
 * pager.
 */
package cn.belrara.qudao.base;

import android.support.v4.view.ViewPager;

import cn.belrara.qudao.R;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 带标题栏、顶部切换栏（tabLayout）和 ViewPager 的页面
 */
public abstract class ButtonBasePagerActivity extends BaseTitleActivity {

    protected ViewPager viewPager;
    protected SlidingTabLayout tabLayout;

    @Override
    protected void initView() {
        super.initView();
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // Runs before initViewPager so the adapter is built over the filled list.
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
