/*
 * Fills a shared list from a list response and notifies its adapter. Call set(list, adapter)
 * before the response arrives; set(type) chooses replace or append and defaults to REFRESH. This
 * type is separate from the parent's SmartRefreshLayout type.
 */
package com.brilevel.fumes.http.callback;

import android.support.v7.widget.RecyclerView;

import cn.syritra.applib.app.BaseActivity;

import java.util.List;

/**
 * 列表回调：REFRESH替换列表，LOAD_MORD追加，并通知adapter（adapter多出的行视为列表前的头部）
 */
public abstract class ResultDealCallbackList<T> extends ResultDealCallback<List<T>> {
    private List<T> list;
    private RecyclerView.Adapter rvAdapter;
    private TypeSRL type = TypeSRL.REFRESH;

    public ResultDealCallbackList(BaseActivity act, boolean showLoading) {
        super(act, showLoading);
    }

    public ResultDealCallbackList<T> set(List<T> list, RecyclerView.Adapter adapter) {
        this.list = list;
        this.rvAdapter = adapter;
        return this;
    }

    public ResultDealCallbackList<T> set(TypeSRL type) {
        this.type = type;
        return this;
    }

    @Override
    public void onSuccess(List<T> data) {
        if (type == TypeSRL.REFRESH) {
            list.clear();
            list.addAll(data);
            rvAdapter.notifyDataSetChanged();
        } else {
            // The insert position is the adapter's count rather than the list's, so header rows
            // are included. For example, with one header and 10 items, 10 new rows go in at
            // position 11.
            int start = rvAdapter.getItemCount();
            list.addAll(data);
            rvAdapter.notifyItemRangeInserted(start, data.size());
        }
    }
}
