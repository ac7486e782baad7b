/*
 * Pages a fixed list of BaseFragment instances in a ViewPager, taking getPageTitle from a parallel
 * list of titles.
 */
package cn.syritra.applib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.syritra.applib.app.BaseFragment;

import java.util.List;

/**
 * Fragment页适配器，标题供TabLayout.setupWithViewPager使用。非当前页的可见提示为false，
 * 配合BaseFragment的懒加载
 */
public class BasePagerFragAdapter extends FragmentPagerAdapter {
    private final List<? extends BaseFragment> frags;
    private final List<String> titles;

    public BasePagerFragAdapter(FragmentManager fm, List<? extends BaseFragment> frags, List<String> titles) {
        super(fm);
        this.frags = frags;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return frags.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, so titles needs at least as many
        // entries or getPageTitle throws IndexOutOfBoundsException.
        return frags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
