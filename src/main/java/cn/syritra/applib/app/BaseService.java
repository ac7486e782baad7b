/*
 * Base Service that is also a LifecycleOwner and drives its own registry, so lifecycle-aware
 * observers start on create and stop on destroy.
 */
package cn.syritra.applib.app;

import android.app.Service;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

/**
 * 服务基类；带生命周期，服务结束时随之停止的（如定位）据此停止
 */
abstract public class BaseService extends Service implements LifecycleOwner {
    /**
     * 当前service对象
     */
    protected final BaseService ser = this;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    public void onCreate() {
        super.onCreate();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onDestroy() {
        // ON_DESTROY is dispatched before super.onDestroy, so observers stop while the service
        // still exists.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
