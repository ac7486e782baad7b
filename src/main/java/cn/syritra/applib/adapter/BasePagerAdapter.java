/*
 * Base ViewPager adapter with one plain View per page. getView creates the page and adds it to the
 * container, instantiateItem returns that View as the page key, and destroyItem removes it again.
 */
package cn.syritra.applib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器，每页一个View
 */
public abstract class BasePagerAdapter<E> extends PagerAdapter {
    protected List<E> listData;

    public BasePagerAdapter(List<E> listData) {
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem uses the page View itself as the key
        // object.
        return view == object;
    }

    /**
     * getView负责把View加入container
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return getView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 创建第position页并加入container
     */
    public abstract View getView(ViewGroup container, int position);
}
