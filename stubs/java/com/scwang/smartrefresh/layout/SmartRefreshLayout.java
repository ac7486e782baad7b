package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Replacement for SmartRefreshLayout 1.1.x (not served), built on the support library's
 * SwipeRefreshLayout: pull down refreshes; scrolling the inner RecyclerView to its bottom, or pulling up
 * there, loads more.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private OnRefreshLoadMoreListener listener;
    private boolean loading;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) loadMore(); // 滚动到底部
                }
            });
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed > 0) loadMore(); // 在底部继续上拉（内容不满一屏时也可）
    }

    /** 刷新中或加载中不重复触发 */
    private void loadMore() {
        if (!loading && !isRefreshing() && listener != null) {
            loading = true;
            listener.onLoadMore(this);
        }
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /** 显示刷新状态并触发刷新 */
    public boolean autoRefresh() {
        if (isRefreshing()) return false;
        setRefreshing(true);
        if (listener != null) listener.onRefresh(this);
        return true;
    }

    /**
     * success is ignored here; in SmartRefreshLayout it tells the header whether to show the
     * refresh as finished or failed.
     */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        setRefreshing(false);
        return this;
    }

    /**
     * success is ignored here as well, whereas SmartRefreshLayout passes it to the footer to show
     * a finished or failed load.
     */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false;
        return this;
    }
}
