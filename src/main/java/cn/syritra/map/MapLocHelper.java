/*
 * Requests fixes from the enabled providers other than passive and reverse-geocodes each fix.
 * Results reach the caller through a shared main-thread handler. start first runs stop, then
 * either posts an immediate failure or registers for updates and, in once mode, arms a timeout.
 * Each fix is geocoded on its own worker thread and posted back through that handler. stop empties
 * the handler and unregisters the listener, so it cancels both the timeout and results not yet
 * delivered.
 */
package cn.syritra.map;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.map.callback.LocCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位工具：系统 LocationManager 定位，Geocoder 解析地址。
 * once 为 true 时每次 start 只回调一次（无权限、无定位源或超时算失败），否则持续每 intervalMs 回调一次。
 * ctx 为界面或服务（LifecycleOwner）时，它销毁后定位停止，不再回调。
 */
public class MapLocHelper implements LocationListener, LifecycleObserver {

    /**
     * Milliseconds a once-mode request waits for a fix before it reports failure.
     */
    private static final long ONCE_TIMEOUT = 30000;

    private final Context ctx;
    private final long intervalMs;
    private final boolean once;
    private final LocationManager lm;
    /**
     * Carries every posted failure, timeout and geocoded result, so stop can cancel all of them by
     * clearing this one handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocCallback callback;
    /**
     * elapsedRealtime of the last accepted fix, or -1 before the first one; only continuous mode
     * reads it, to drop fixes that come too close together.
     */
    private long lastFixAt = -1;

    public MapLocHelper(Context ctx, boolean once) {
        // The default interval is 2000 ms between updates.
        this(ctx, 2000, once);
    }

    public MapLocHelper(Context ctx, long intervalMs, boolean once) {
        // Only the application context is kept, while the lifecycle check below still looks at the
        // ctx that was passed in.
        this.ctx = ctx.getApplicationContext();
        this.intervalMs = intervalMs;
        this.once = once;
        this.lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // Only a LifecycleOwner context registers, so only then does its destruction stop updates
        // and clear the callback.
        if (ctx instanceof LifecycleOwner) ((LifecycleOwner) ctx).getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onHostDestroy() {
        stop();
        callback = null;
    }

    /** 开始定位，结果在主线程回调 */
    public void start(final LocCallback callback) {
        // Cancels the previous run's updates, its timeout and any pending posts, so one helper
        // serves one request at a time.
        stop();
        this.callback = callback;
        // The list is copied into a mutable list so that passive can be removed, which leaves only
        // providers that produce fixes of their own.
        List<String> providers = new ArrayList<>(lm.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        // With no permission or no provider, the failure is posted rather than called directly, so
        // the caller gets it after start returns.
        if (!hasPerm() || providers.isEmpty()) {
            handler.post(new Runnable() {
                @Override public void run() {
                    callback.onGetLocation(false, 0, 0, null);
                }
            });
            return;
        }
        for (String provider : providers) {
            // Every provider reports to this listener on the main looper, with intervalMs as the
            // minimum time hint and a minimum distance of 0.
            lm.requestLocationUpdates(provider, intervalMs, 0, this, Looper.getMainLooper());
        }
        if (once) {
            // If no fix arrives within ONCE_TIMEOUT, updates stop and failure is reported; a fix
            // that arrives first calls stop, which removes this runnable.
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    stop();
                    callback.onGetLocation(false, 0, 0, null);
                }
            }, ONCE_TIMEOUT);
        }
    }

    /** 停止定位 */
    private void stop() {
        // A null token removes every callback and message on the handler, including the timeout
        // and undelivered results.
        handler.removeCallbacksAndMessages(null);
        lm.removeUpdates(this);
    }

    /** 最近一次已知位置，没有时为null */
    Location getLastLoc() {
        Location last = null;
        // getLastKnownLocation would throw without permission, so the method returns null early.
        if (!hasPerm()) return null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
        }
        return last;
    }

    /** 用地图应用导航到目的地 */
    public void startForNavi(BaseActivity act, double lat, double lon, String address) {
        // For example, lat 30.5, lon 114.3 and address "A B" give
        // geo:30.5,114.3?q=30.5,114.3(A%20B), which any map app that handles geo URIs may open.
        Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(address) + ")");
        act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Either fine or coarse permission counts as granted.
     */
    private boolean hasPerm() {
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(final Location location) {
        // In once mode the first fix from any provider stops all updates and the timeout. In
        // continuous mode a fix is dropped if it arrives within half the interval of the last one:
        // with 2000 ms, a fix 900 ms later is skipped and one 1100 ms later is kept.
        if (once) {
            stop();
        } else if (lastFixAt >= 0 && SystemClock.elapsedRealtime() - lastFixAt < intervalMs / 2) {
            return; // 多个定位源时，一个间隔只回调一次
        }
        // The time is recorded when the fix is accepted, before geocoding, so the throttle does
        // not depend on how long the lookup takes.
        lastFixAt = SystemClock.elapsedRealtime();
        // The callback that is current now is captured for this fix's delivery.
        final LocCallback cb = callback;
        // 地址解析可能联网，放到子线程
        new Thread(new Runnable() {
            @Override public void run() {
                final String address = getAddress(location);
                handler.post(new Runnable() {
                    @Override public void run() {
                        // The null check keeps results silent once the host is destroyed; delivery
                        // itself goes to the captured cb.
                        if (callback != null) cb.onGetLocation(true, location.getLatitude(), location.getLongitude(), address);
                    }
                });
            }
        }).start();
    }

    private String getAddress(Location location) {
        try {
            // Locale.CHINA sets the address language, and only the first line of the first match
            // is used; an empty result or any exception gives null.
            List<Address> list = new Geocoder(ctx, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0).getAddressLine(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Provider status changes, enables and disables are not acted on.
     */
    @Override public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override public void onProviderEnabled(String provider) {
    }

    @Override public void onProviderDisabled(String provider) {
    }
}
