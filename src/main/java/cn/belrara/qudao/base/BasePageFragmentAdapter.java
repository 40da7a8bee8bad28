package cn.belrara.qudao.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，标题由 getPagetitle() 给出。
 * State adapter: a new adapter with a new fragment list replaces the old pages, so pagers can be rebuilt.
 */
public abstract class BasePageFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;

    public BasePageFragmentAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPagetitle(position);
    }

    public abstract CharSequence getPagetitle(int position);
}
