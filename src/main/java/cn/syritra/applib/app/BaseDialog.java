/*
 * Base DialogFragment that inflates the layout from init1LayoutId. In onActivityCreated it makes
 * the window background transparent, binds View fields, and then calls init2View, init3Data and
 * init4Listener in that order. A layout id of 0 leaves the content to onCreateDialog, and
 * init2View then receives null.
 */
package cn.syritra.applib.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.syritra.applib.other.ViewUtils;

/**
 * 对话框基类：布局ID为0时不设置内容View(由onCreateDialog提供)
 */
abstract public class BaseDialog extends DialogFragment {
    /**
     * 依赖关系，activity必须是{@link BaseActivity}的子类
     */
    protected BaseActivity act;
    /**
     * 窗口背景是否透明(由布局自带背景)
     */
    private boolean winTran = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        act = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = init1LayoutId();
        return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is null when the fragment is not shown as a dialog, so both the dialog and its
        // window are checked before the background is changed.
        if (winTran && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = getView();
        // ViewUtils returns at once for a null view, so dialogs without a layout skip binding.
        ViewUtils.findViewIdToViews(this, view);
        init2View(view);
        init3Data(savedInstanceState);
        init4Listener();
    }

    /**
     * 设置窗口背景是否透明，须在onActivityCreated之前调用
     */
    public void setWinTran(boolean winTran) {
        this.winTran = winTran;
    }

    public void show(BaseActivity act) {
        // The simple class name serves as the fragment tag.
        show(act.getSupportFragmentManager(), getClass().getSimpleName());
    }

    /**
     * 无参数或值为null时返回defValue
     */
    public <T> T getArg(String key, T defValue) {
        Bundle bundle = getArguments();
        Object temp = bundle == null ? null : bundle.get(key);
        // The cast is unchecked, so a stored value of another type surfaces as ClassCastException
        // where the caller uses it. getArg("n", 0) with no arguments returns 0.
        return temp == null ? defValue : (T) temp;
    }

    // ///init//////////////////////////////////////////////////////////////////
    /**
     * 1.必需，获取布局ID，0表示无布局
     */
    protected abstract int init1LayoutId();

    /**
     * 2.必需，初始化所有view(无布局时为null)
     */
    protected abstract void init2View(View view);

    /**
     * 3.必需，内容数据的显示
     */
    protected abstract void init3Data(Bundle savedInstanceState);

    /**
     * 4.必需，初始化监听
     */
    protected abstract void init4Listener();
}
