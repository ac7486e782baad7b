/*
 * Checks the privacy-agreement dialog on the home screen. It loads the backend's privacy page and
 * stays until agreed for version 1.0.0. It comes back when the stored agreement is older, and
 * declining closes both home screens.
 */
package com.brilevel.fumes.ui;

import android.app.Activity;
import android.webkit.WebView;

import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import online.yyjc.yyzx.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 隐私政策同意 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");

    /**
     * Idles the main looper so the dialog commit runs, then returns the fragment tagged WebDialog,
     * or null when none was shown.
     */
    private static WebDialog start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return (WebDialog) home.getSupportFragmentManager().findFragmentByTag("WebDialog");
    }

    @Test
    public void shownUntilAgreedForThisVersionDeclineClosesAll() {
        WebDialog dialog = start();
        assertTrue(dialog.getDialog().isShowing());
        Activity first = dialog.getActivity();
        WebView wv = dialog.getView().findViewById(R.id.wv);
        assertEquals(env.backend.url() + "/privacy.html", shadowOf(wv).getLastLoadedUrl());
        dialog.getView().findViewById(R.id.tv_ok).performClick();
        // Agreeing stores the current version string under the agree key.
        assertEquals("1.0.0", SPUtils.get("SP_AGREE_DIALOG", null));
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        // A fresh home screen built after agreeing shows no dialog.
        assertNull(start());

        SPUtils.save("SP_AGREE_DIALOG", "0.9.0"); // agreed for an older version
        dialog = start();
        dialog.getView().findViewById(R.id.tv_no).performClick();
        assertTrue(dialog.getActivity().isFinishing());
        assertTrue(first.isFinishing());
    }
}
