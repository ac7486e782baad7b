/*
 * Abstract item holder whose init inflates the layout from init1LayoutId, binds fields through
 * ViewUtils.findViewIdToViews, then calls init2View and init3Listener in that order. init4Data is
 * not called here, so per-position binding is left to whoever holds the holder.
 */
package cn.syritra.applib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.syritra.applib.other.ViewUtils;

import java.util.List;

/**
 * 适配器中使用到的ViewHolder
 */
public abstract class BaseViewHolder<E> {
    protected View itemView;

    abstract protected int init1LayoutId();

    abstract protected void init2View(View itemView);

    abstract protected void init4Data(List<E> list, int position);

    abstract protected void init3Listener();

    View init(ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the inflated item
        // itself is returned rather than the parent.
        itemView = LayoutInflater.from(parent.getContext()).inflate(init1LayoutId(), parent, false);
        // 1.findView
        ViewUtils.findViewIdToViews(this, itemView);
        // 2.view
        init2View(itemView);
        // 3.listener
        init3Listener();
        return itemView;
    }

    /**
     * Unchecked: a wrong target type shows up as ClassCastException where the result is
     * assigned.
     */
    protected <V extends View> V f(int resId) {
        return itemView.findViewById(resId);
    }
}
