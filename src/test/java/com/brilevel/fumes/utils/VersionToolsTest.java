/*
 * Checks the update prompt. With the backend reporting 1.0.1, opening HomeActivity must show one
 * AlertDialog whose positive button starts ACTION_VIEW on a backend URL. After switching to 1.0.0,
 * a direct VersionTools.autoCheck call must add no dialog.
 */
package com.brilevel.fumes.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import cn.syritra.applib.http.HttpUtils;
import cn.syritra.applib.permission.PermGroup;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionToolsTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");

    /** 首页启动时有新版本：弹框，下载打开地址；版本相同：不弹框 */
    @Test
    public void newerVersionOffersDownloadSameVersionNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermGroup.GROUP_STORAGE);
        env.backend.setVersion("1.0.1");
        HomeActivity act = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(TestEnv.waitFor(() -> alerts() == 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(env.backend.url()));

        env.backend.setVersion("1.0.0");
        VersionTools.autoCheck(act);
        // 等autoCheck的请求答完（答复已交主线程）再看
        Field field = HttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        // get(null) reads client as a static field; its OkHttp dispatcher counts the calls running
        // and waiting.
        Dispatcher http = ((OkHttpClient) field.get(null)).dispatcher();
        assertTrue(TestEnv.waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0));
        // An empty dispatcher is not enough, since the answer is handled on the main looper;
        // idling it lets any second dialog appear before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alerts());
    }

    /**
     * getShownDialogs lists every dialog shown in this test, open or dismissed, so a count of 1
     * after the second check means no new prompt.
     */
    private static int alerts() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) n++;
        return n;
    }
}
