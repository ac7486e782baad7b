package com.scwang.smartrefresh.layout.api;

/**
 * Replacement for SmartRefreshLayout 1.1.x (not served): the refresh layout as its listeners see it.
 */
public interface RefreshLayout {

    /** 结束刷新 */
    RefreshLayout finishRefresh(boolean success);

    /** 结束加载更多 */
    RefreshLayout finishLoadMore(boolean success);
}
