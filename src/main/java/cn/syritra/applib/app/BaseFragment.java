/*
 * Base fragment that runs a four-step init around the lifecycle. onCreateView inflates the layout,
 * or asks init1LayoutView when the id is not positive. onActivityCreated binds views and runs
 * init2View. init3Data and init4Listener then run once, lazily, only after the view is ready and
 * the user-visible hint is true; a loaded parent then retries its visible BaseFragment children.
 * Every lifecycle callback is broadcast to registered FragListeners as an integer status code.
 * onDestroyView cancels HTTP work keyed by this fragment, drops pending handler messages and
 * releases view references.
 */
package cn.syritra.applib.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.syritra.applib.http.HttpUtils;
import cn.syritra.applib.log.LogUtils;
import cn.syritra.applib.other.ViewUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract public class BaseFragment extends Fragment {
    // ///对象///////////////////////////////////////////////////////////////////
    /**
     * 依赖关系，activity必须是{@link BaseActivity}的子类
     */
    protected BaseActivity act;
    /**
     * 类名
     */
    protected final String clsName = getClass().getSimpleName();
    /**
     * 标准的classname，日志信息等
     */
    protected final String TAG = clsName; // 标签
    /**
     * 支持延时操作
     */
    protected Handler handler = new Handler();
    /**
     * 当前fragment对象
     */
    protected final BaseFragment frag = this;
    /**
     * onCreateView后就自动获得了对应的view
     */
    private View contentView;
    /**
     * View是否已经初始化完成
     */
    protected boolean hasViewCreated = false;
    /**
     * onActivityCreated中保存(用于init3Data)
     */
    private Bundle savedInstanceState;
    /**
     * 是否对用户可见
     */
    private boolean isVisibleToUser = true;
    /**
     * 是否已经加载数据
     */
    protected boolean hasDataLoaded = false;

    // 监听Fragment生命周期
    private CopyOnWriteArrayList<FragListener> listeners = new CopyOnWriteArrayList<FragListener>();

    /**
     * Status codes: 0 attach, 1 create, 2 createView, 3 activityCreated, 4 start, 5 resume, 6
     * pause, 7 stop, 8 destroyView, 9 destroy, 10 detach, 11 visibility hint, 12
     * saveInstanceState; obj carries that callback's argument (Context, Bundle or Boolean). The
     * copy-on-write list lets a listener remove itself while being notified.
     */
    private void onStateChange(int status, Object obj) {
        for (FragListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onFragStatChange(this, status, obj);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the host must be a BaseActivity, otherwise this cast throws
        // ClassCastException on attach.
        act = (BaseActivity) context;
        onStateChange(0, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onStateChange(1, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        onStateChange(4, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        onStateChange(5, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        onStateChange(6, null);
    }

    @Override
    public void onStop() {
        // Teardown events are sent before super, so listeners run while the fragment still holds
        // its state.
        onStateChange(7, null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        onStateChange(9, null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        onStateChange(10, null);
        // act is cleared only after the detach event, so listeners can still reach the activity;
        // showLoadingDialog and dismissLoadingDialog need it non-null.
        act = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onStateChange(12, outState);
    }


    @Override
    public void onDestroyView() {
        onStateChange(8, null);
        HttpUtils.cancel(frag);
        // A null token removes every pending callback and message, so delayed runnables cannot
        // touch views released on the next line.
        handler.removeCallbacksAndMessages(null);
        // 销毁 view 对其的引用
        ViewUtils.destroyAllViews(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = init1LayoutId();
        // A positive value is taken as a layout resource id; 0 or a negative value hands layout
        // creation to init1LayoutView, which subclasses override.
        if (layoutId > 0) {
            contentView = inflater.inflate(layoutId, container, false);
        } else {
            contentView = init1LayoutView(inflater, container);
        }
        onStateChange(2, savedInstanceState);
        return contentView;
    }

    // 布局ID无效时，由子类提供布局View
    protected View init1LayoutView(LayoutInflater inflater, ViewGroup container) {
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // findViewId
        dealFindViewByIdToView(contentView);

        // 其他初始化
        init2View(contentView); // 尽量的做一些view-Adapter与其他服务的初始化

        // Set only after views are bound and init2View ran, so tryLoadData cannot reach init3Data
        // with unbound views.
        hasViewCreated = true;
        // 参数
        this.savedInstanceState = savedInstanceState;
        LogUtils.d(TAG, "tryLoadData-onCreateView");
        tryLoadData();
        onStateChange(3, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // If this arrives before onActivityCreated, hasViewCreated is still false and the load
        // waits until onActivityCreated calls tryLoadData.
        this.isVisibleToUser = isVisibleToUser;
        LogUtils.d(TAG, "tryLoadData-setUserVisibleHint:" + isVisibleToUser);
        tryLoadData();
        onStateChange(11, isVisibleToUser);
    }

    private void tryLoadData() {
        LogUtils.d(TAG, "tryLoadData:hasDataLoaded-" + hasDataLoaded + ",isVisibleToUser-" + isVisibleToUser + ",hasViewCreated-" + hasViewCreated);
        // Example: hint false, then onActivityCreated: visible fails, no load; hint true: all
        // three pass and data loads; later hint changes return early while hasDataLoaded stays
        // true.
        if (!hasDataLoaded && isVisibleToUser && hasViewCreated) {
            // Set before init3Data so a tryLoadData reached again from inside init3Data or from a
            // child cannot load twice.
            hasDataLoaded = true;
            init3Data(savedInstanceState);
            savedInstanceState = null;
            init4Listener();
            dispatchVisibleStateToChild(); //完成数据加载后，由父调用子
        }
    }

    // 判断父Fragment可见性
    private boolean isParentVisible() {
        Fragment parent = getParentFragment();
        return parent == null || (parent instanceof BaseFragment && ((BaseFragment) parent).isVisibleToUser);
    }

    // 分发可见事件给子Fragment
    private void dispatchVisibleStateToChild() {
        // Children whose own hint is already true may have skipped loading earlier; they are
        // retried now that the parent has loaded.
        List<Fragment> children = getChildFragmentManager().getFragments();
        if (children.isEmpty()) return;
        for (Fragment child : children) {
            if (child instanceof BaseFragment) {
                BaseFragment bf = (BaseFragment) child;
                if (bf.isVisibleToUser) {
                    bf.tryLoadData();

                }
            }
        }
    }

    // ///功能////////////////////////////////////////////////////////////////////
    /**
     * 获得宿主Activity
     */
    public BaseActivity getAct() {
        return act;
    }

    /**
     * 添加监听器
     */
    public void addListener(FragListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听器
     */
    public void removeListener(FragListener listener) {
        listeners.remove(listener);
    }

    /**
     * 跳转到
     *
     * @param clz  跳转到的Activity
     * @param pars 参数
     */
    public void jumpToActivity(Class<? extends BaseActivity> clz, String... pars) {
        Intent intent = new Intent(act, clz);
        // Extras are keyed by position as strings, e.g. pars "a","b" become "0"->"a" and "1"->"b";
        // the target must read them by index.
        for (int i = 0; i < pars.length; i++) {
            intent.putExtra(String.valueOf(i), pars[i]);
        }
        startActivity(intent);
        // The one-argument overload logs under the default package-name tag, not TAG.
        LogUtils.d("jumpToActivity: from:" + getClass().getSimpleName() + "|to:" + clz.getSimpleName() + "|" + Arrays.toString(pars));
    }

    /**
     * 跳转Activity(带返回值)
     */
    public void jumpToActivityForResult(Class<? extends BaseActivity> clz, int requestCode, String... pars) {
        Intent intent = new Intent(act, clz);
        for (int i = 0; i < pars.length; i++) {
            intent.putExtra(String.valueOf(i), pars[i]);
        }
        startActivityForResult(intent, requestCode);
        LogUtils.d("jumpToActivity: from:" + getClass().getSimpleName() + "|to:" + clz.getSimpleName() + "|" + Arrays.toString(pars));
    }

    protected void showLoadingDialog() {
        act.showLoadingDialog();
    }

    protected void dismissLoadingDialog() {
        act.dismissLoadingDialog();
    }

    public <T extends BaseFragment> T addArg(String key, String value) {
        // Adds to any existing arguments instead of replacing them and returns this cast to the
        // caller's type, so calls chain; a wrong T shows up as ClassCastException where the result
        // is assigned.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(key, value);
        setArguments(bundle);
        return (T) this;
    }

    /**
     * Returns defValue when there are no arguments or the key is absent or null; the cast is
     * unchecked, so a stored value of another type fails at the caller's assignment.
     */
    public <T> T getArg(String key, T defValue) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return defValue;
        }
        Object temp = bundle.get(key);
        if (temp == null) {
            return defValue;
        }
        return (T) temp;
    }

    // ///init//////////////////////////////////////////////////////////////////
    /**
     * 1.必需，获取布局ID
     */
    protected abstract int init1LayoutId();

    /**
     * 2.必需，初始化所有view
     */
    protected abstract void init2View(View contentView);

    /**
     * 3.必需，内容数据的显示
     */
    protected abstract void init3Data(Bundle savedInstanceState);

    /**
     * 4.必需，初始化监听
     */
    protected abstract void init4Listener();

    /**
     * 处理 findView，使用{@link ViewUtils#findViewIdToViews}
     */
    private void dealFindViewByIdToView(View contentView) {
        ViewUtils.findViewIdToViews(this, contentView);
    }

}
