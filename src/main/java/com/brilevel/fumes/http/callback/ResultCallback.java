/*
 * Base for request callbacks: only onNext must be implemented, while onStart and onFinish are
 * optional hooks.
 */
package com.brilevel.fumes.http.callback;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.ToastUtils;

import com.brilevel.fumes.bean.Result;

import java.util.Map;

/**
 * 接口回调（主线程）：onStart -> onNext -> onFinish；泛型T决定data的解析类型，须用匿名子类
 */
public abstract class ResultCallback<T> {

    public void onStart(Object tag, Map<String, String> params, String url) {
    }

    public abstract void onNext(Result<T> result);

    public void onFinish() {
    }

    /**
     * 成功返回true；失败时提示msg并返回false
     *
     * @param act 可为null
     */
    public boolean dealResult(BaseActivity act, Result<T> result) {
        // Any code other than 200 shows the server's msg as a toast and returns false.
        if (result.isSuccess()) {
            return true;
        }
        ToastUtils.show(result.getMsg());
        return false;
    }
}
