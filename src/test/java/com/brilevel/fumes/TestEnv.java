/*
 * startBackend starts a BackendStandIn and points both the server-list property and Constant's
 * base URL at it. login signs in through LoginHttp and saves the user as LoginActivity does.
 * waitFor runs the main looper while polling a condition. Callbacks from the HTTP helpers only run
 * once the main looper is idled, so login and most tests block in waitFor.
 */
package com.brilevel.fumes;

import android.os.Looper;

import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.bean.*;
import com.brilevel.fumes.http.LoginHttp;
import com.brilevel.fumes.http.callback.ResultCallback;

import org.junit.rules.ExternalResource;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试辅助：启动后台替身并选为服务器、登录、等待主线程回调。
 * 作为@Rule时每个测试前启动后台替身（loginName不为null时以它登录，密码123456），测试后停止。
 */
public class TestEnv extends ExternalResource {
    private final String loginName;
    public BackendStandIn backend;

    public TestEnv(String loginName) {
        this.loginName = loginName;
    }

    @Override
    protected void before() {
        backend = startBackend();
        if (loginName != null) login(loginName, "123456");
    }

    @Override
    protected void after() {
        backend.stop();
    }

    public static BackendStandIn startBackend() {
        BackendStandIn backend = BackendStandIn.start();
        System.setProperty("fumes.serverList", backend.serverListUrl());
        // A ServerBean is built from a one-field JSON object so Constant uses the backend's URL as
        // the base for later requests.
        Constant.setBaseUrl(JsonUtils.toBean("{\"url\":\"" + backend.url() + "\"}", ServerBean.class));
        return backend;
    }

    /**
     * 登录成功时像 LoginActivity 一样保存 SP_KEY_USER；失败返回 null
     */
    public static UserInfo login(String loginName, String password) {
        // The one-element array lets the anonymous callback hand its result back to the enclosing
        // method.
        final Result<?>[] box = new Result<?>[1];
        LoginHttp.login("TestEnv", loginName, password, new ResultCallback<UserInfo>() {
            @Override
            public void onNext(Result<UserInfo> result) {
                box[0] = result;
                if (result.isSuccess()) SPUtils.save("SP_KEY_USER", JsonUtils.toJson(result.getData()));
            }
        });
        waitFor(() -> box[0] != null);
        // box is still null when no answer arrived within waitFor's 10 seconds, and login then
        // returns null.
        return box[0] == null ? null : (UserInfo) box[0].getData();
    }

    /**
     * 执行主线程任务直到条件成立，最多 10 秒；返回条件最后的值
     */
    public static boolean waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        do {
            // Idling runs the callbacks posted to the main thread. Parking 10 ms between checks
            // gives the network threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10000000);
        } while (!cond.getAsBoolean() && System.currentTimeMillis() < end);
        // The condition is checked once more after the loop, so a caller can tell a met condition
        // from a timeout.
        return cond.getAsBoolean();
    }
}
