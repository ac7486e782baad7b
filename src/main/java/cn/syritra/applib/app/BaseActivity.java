/*
 * Base activity that runs a fixed four-step setup in onCreate and releases shared resources in
 * onDestroy. Each instance sits in a static list between onCreate and onDestroy, so finishAll can
 * close them all. It also offers navigation with positional string extras, a lazily built loading
 * dialog, and a Handler whose pending posts are dropped on destroy.
 */
package cn.syritra.applib.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import cn.syritra.applib.http.HttpUtils;
import cn.syritra.applib.log.LogUtils;
import cn.syritra.applib.other.ViewUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity基类：onCreate中依次 init1LayoutId -> setContentView -> 绑定View字段 -> init2View ->
 * init3Data -> init4Listener
 */
abstract public class BaseActivity extends AppCompatActivity {
    /**
     * 存活的Activity，用于finishAll
     */
    private static final List<BaseActivity> acts = new CopyOnWriteArrayList<>();
    /**
     * 当前activity对象
     */
    protected BaseActivity act;
    /**
     * 标准的classname，日志信息等
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * 支持延时操作
     */
    protected Handler handler = new Handler();

    /**
     * Created on the first showLoadingDialog and reused after that.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        // Added here and removed in onDestroy; the copy-on-write list lets finishAll iterate while
        // activities are added or removed.
        acts.add(this);
        // init1LayoutId may call setTheme, so it runs before setContentView
        setContentView(init1LayoutId());
        // Binds View fields named after layout ids from the content root. This runs after
        // setContentView so the views exist, and before init2View so init2View can use them.
        ViewUtils.findViewIdToViews(this, findViewById(android.R.id.content));
        init2View();
        init3Data(savedInstanceState);
        init4Listener();
    }

    @Override
    protected void onDestroy() {
        // 取消以本页为tag的请求，清理延时任务
        HttpUtils.cancel(act);
        // Canceled requests deliver nothing because HttpUtils.deliver checks isCanceled. Clearing
        // the handler also drops delayed posts, so neither reaches the destroyed page.
        handler.removeCallbacksAndMessages(null);
        // Dismissing here keeps a showing dialog from outliving its activity.
        dismissLoadingDialog();
        acts.remove(this);
        super.onDestroy();
    }

    /**
     * 跳转到
     *
     * @param clz  跳转到的Activity
     * @param pars 参数，依次存为"0","1",...
     */
    public void jumpToActivity(Class<? extends BaseActivity> clz, String... pars) {
        startActivity(newIntent(clz, pars));
        LogUtils.d("jumpToActivity: from:" + TAG + "|to:" + clz.getSimpleName() + "|" + Arrays.toString(pars));
    }

    /**
     * 跳转Activity(带返回值)
     */
    public void jumpToActivityForResult(Class<? extends BaseActivity> clz, int requestCode, String... pars) {
        startActivityForResult(newIntent(clz, pars), requestCode);
        LogUtils.d("jumpToActivity: from:" + TAG + "|to:" + clz.getSimpleName() + "|" + Arrays.toString(pars));
    }

    /**
     * Extras are keyed by argument index: jumpToActivity(X.class, "a", "b") stores "0"="a" and
     * "1"="b". The target reads them back with getDataFromIntent(0) and getDataFromIntent(1).
     */
    private Intent newIntent(Class<? extends BaseActivity> clz, String... pars) {
        Intent intent = new Intent(this, clz);
        for (int i = 0; i < pars.length; i++) {
            intent.putExtra(String.valueOf(i), pars[i]);
        }
        return intent;
    }

    /**
     * 跳转参数，无则为null
     */
    public String getDataFromIntent(int i) {
        return getIntent().getStringExtra(String.valueOf(i));
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // While the activity is finishing, the dialog is created but not shown.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 结束所有存活的Activity
     */
    public void finishAll() {
        // This only asks each activity to finish; each one leaves the list later in its own
        // onDestroy.
        for (BaseActivity a : acts) {
            a.finish();
        }
    }

    // ///init//////////////////////////////////////////////////////////////////
    /**
     * 1.必需，获取布局ID(在setContentView之前调用)
     */
    protected abstract int init1LayoutId();

    /**
     * 2.必需，初始化所有view
     */
    protected abstract void init2View();

    /**
     * 3.必需，内容数据的显示
     */
    protected abstract void init3Data(Bundle savedInstanceState);

    /**
     * 4.必需，初始化监听
     */
    protected abstract void init4Listener();
}
