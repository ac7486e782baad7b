/*
 * Adds result handling on top of ResultCallback. onNext checks the result and calls onSuccess with
 * data only on success. It then ends the refresh or load-more of a bound SmartRefreshLayout and
 * passes success, so a failure can show. The activity constructor runs a loading dialog from
 * onStart to onFinish; the SmartRefreshLayout constructor leaves activity null and loading off.
 */
package com.brilevel.fumes.http.callback;

import cn.syritra.applib.app.BaseActivity;

import com.brilevel.fumes.bean.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Map;

/**
 * 处理过结果的回调：失败时提示，成功时onSuccess；
 * 可显示加载框（有activity时），或结束SmartRefreshLayout的刷新/加载更多
 */
public abstract class ResultDealCallback<T> extends ResultCallback<T> {
    private BaseActivity activity;
    private boolean showLoading;
    private SmartRefreshLayout refreshLayout;
    private TypeSRL typeSRL;

    /**
     * @param act         可为null
     * @param showLoading 请求期间显示加载框
     */
    public ResultDealCallback(BaseActivity act, boolean showLoading) {
        this.activity = act;
        // Loading needs an activity, so a null act turns it off and onStart and onFinish never
        // touch activity.
        this.showLoading = showLoading && act != null;
    }

    public ResultDealCallback(SmartRefreshLayout srl, TypeSRL type) {
        this.refreshLayout = srl;
        this.typeSRL = type;
    }

    @Override
    public void onStart(Object tag, Map<String, String> params, String url) {
        super.onStart(tag, params, url);
        if (showLoading) activity.showLoadingDialog();
    }

    @Override
    public void onNext(Result<T> result) {
        boolean success = dealResult(activity, result);
        // onSuccess runs before the refresh layout is finished, so the new data is in place when
        // the indicator closes.
        if (success) onSuccess(result.getData());
        if (refreshLayout != null) {
            // LOAD_MORD ends load-more, while REFRESH or a null type ends refresh.
            if (typeSRL == TypeSRL.LOAD_MORD) refreshLayout.finishLoadMore(success);
            else refreshLayout.finishRefresh(success);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (showLoading) activity.dismissLoadingDialog();
    }

    public abstract void onSuccess(T data);
}
