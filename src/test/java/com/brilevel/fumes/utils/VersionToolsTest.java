package com.brilevel.fumes.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import cn.syritra.applib.permission.PermGroup;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.bean.*;
import com.brilevel.fumes.http.OtherHttp;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.brilevel.fumes.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionToolsTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");

    /** 首页启动时有新版本：弹框，下载打开地址；版本相同：不弹框 */
    @Test
    public void newerVersionOffersDownloadSameVersionNothing() {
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
        final List<VersionBean> probe = new ArrayList<>();
        OtherHttp.version(act, new ResultCallback<VersionBean>() {
            @Override public void onNext(Result<VersionBean> r) { probe.add(r.getData()); }
        });
        TestEnv.waitFor(() -> !probe.isEmpty());
        assertEquals("1.0.0", probe.get(0).getVersionName());
        assertEquals(1, alerts());
    }

    private static int alerts() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) n++;
        return n;
    }
}
