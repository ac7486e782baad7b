package com.brilevel.fumes.ui;

import android.app.Activity;
import android.webkit.WebView;

import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import online.yyjc.yyzx.R;
import stubs.backend.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 任务3：隐私政策同意 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    private static WebDialog start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return (WebDialog) home.getSupportFragmentManager().findFragmentByTag("WebDialog");
    }

    @Test
    public void shownUntilAgreedForThisVersionDeclineClosesAll() {
        BackendStandIn backend = TestEnv.startBackend();
        TestEnv.login("admin", "123456");
        WebDialog dialog = start();
        assertTrue(dialog.getDialog().isShowing());
        Activity first = dialog.getActivity();
        WebView wv = dialog.getView().findViewById(R.id.wv);
        assertEquals(backend.url() + "/privacy.html", shadowOf(wv).getLastLoadedUrl());
        dialog.getView().findViewById(R.id.tv_ok).performClick();
        assertEquals("1.0.0", SPUtils.get("SP_AGREE_DIALOG", null));
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertNull(start());

        SPUtils.save("SP_AGREE_DIALOG", "0.9.0"); // agreed for an older version
        dialog = start();
        dialog.getView().findViewById(R.id.tv_no).performClick();
        assertTrue(dialog.getActivity().isFinishing());
        assertTrue(first.isFinishing());
        backend.stop();
    }
}
