/*
 * Robolectric tests of how HttpUtils reports failures and keeps the login session, each run
 * against a backend started by TestEnv.startBackend(). The first test records the callback order
 * as characters in a string. The second uses the statistics helper, which blocks in
 * TestEnv.waitFor until the first result arrives and passes it to dealResult, so a failure message
 * is shown as a toast.
 */
package cn.syritra.applib.http;

import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.Constant;
import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.bean.*;
import com.brilevel.fumes.http.HomeHttp;
import com.brilevel.fumes.http.callback.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import stubs.backend.BackendStandIn;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /** 非JSON回答、服务器停止：onStart, 失败Result带消息, onFinish */
    @Test
    public void failuresArriveAsFailedResultWithMessage() {
        BackendStandIn backend = TestEnv.startBackend();
        final StringBuilder log = new StringBuilder();
        ResultCallback<Statistic> cb = new ResultCallback<Statistic>() {
            @Override public void onStart(Object tag, Map<String, String> params, String url) { log.append('<'); }
            // '-' marks the expected case, a failed result with a non-empty message. A success or
            // an empty message appends '!', which breaks the final string comparison.
            @Override public void onNext(Result<Statistic> r) { log.append(r.isSuccess() || r.getMsg().isEmpty() ? '!' : '-'); }
            @Override public void onFinish() { log.append('>'); }
        };
        // This URL serves as the case whose answer is not JSON, so parsing it fails.
        HttpUtils.get(this, Constant.getUrlAgreePrivacy(), null, cb);
        TestEnv.waitFor(() -> log.length() == 3);
        // With the server stopped, the second call fails when connecting, yet the callback still
        // gets start, a failed result and finish, in that order.
        backend.stop();
        HomeHttp.statistics(this, cb);
        TestEnv.waitFor(() -> log.length() == 6);
        assertEquals("<-><->", log.toString());
    }

    /** 无会话：提示服务器消息；会话只存于SP（重启后读回） */
    @Test
    public void sessionCookieLivesInPreferences() {
        BackendStandIn backend = TestEnv.startBackend();
        Result<Statistic> noSession = statistics();
        assertFalse(noSession.isSuccess());
        assertEquals(noSession.getMsg(), ShadowToast.getTextOfLatestToast());
        TestEnv.login("admin", "123456");
        assertTrue(statistics().isSuccess());
        // The cookie is stored under SP_KEY_COOKIE plus the host. Clearing that one preference
        // entry drops the session, and restoring it brings the session back with nothing else
        // changed.
        String key = HttpUtils.SP_KEY_COOKIE + "127.0.0.1", cookie = SPUtils.get(key, null);
        SPUtils.save(key, null);
        assertFalse(statistics().isSuccess());
        SPUtils.save(key, cookie);
        assertTrue(statistics().isSuccess());
        backend.stop();
    }

    private Result<Statistic> statistics() {
        final List<Result<Statistic>> results = new ArrayList<>();
        HomeHttp.statistics(this, new ResultCallback<Statistic>() {
            @Override public void onNext(Result<Statistic> r) { dealResult(null, r); results.add(r); }
        });
        TestEnv.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }
}
