/*
 * Drives the city-server picker against the test backend: it loads a two-entry list, refuses to
 * continue with no choice or with a choice that has no address, and on a valid choice saves the
 * server, opens login and closes itself. A second build, pointed at a path the backend does not
 * serve, checks the load-failure toast.
 */
package com.brilevel.fumes.ui;

import android.view.View;
import android.widget.*;

import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.Constant;
import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import online.yyjc.yyzx.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 服务器(地市)选择 */
@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {
    @Rule
    public final TestEnv env = new TestEnv(null);

    @Test
    public void tickedServerIsSavedAndLoginOpens() {
        // Storing null under the server key keeps any earlier choice from being ticked, so the
        // first OK click gets the no-city toast.
        SPUtils.save("SP_KEY_SERVER", null);
        ServerActivity act = Robolectric.buildActivity(ServerActivity.class).setup().get();
        ListView lv = act.findViewById(R.id.lv);
        ListAdapter adapter = lv.getAdapter();
        // The adapter is read before loading ends, so waitFor polls until both entries arrive.
        assertTrue(TestEnv.waitFor(() -> adapter.getCount() == 2));
        View ok = act.findViewById(R.id.tv_ok);
        ok.performClick();
        assertEquals("您未选择归属地市", ShadowToast.getTextOfLatestToast());
        adapter.getView(1, null, lv).performClick(); // 宁波市: no URL
        ok.performClick();
        assertEquals("该地市缺少网络地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        adapter.getView(0, null, lv).performClick();
        // Selection is single: ticking row 0 shows its mark and hides row 1's.
        assertEquals(View.VISIBLE, adapter.getView(0, null, lv).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getView(1, null, lv).findViewById(R.id.iv_select).getVisibility());
        ok.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The saved base URL becomes the backend address of entry 0.
        assertEquals(env.backend.url(), Constant.getBaseUrl());
        assertTrue(act.isFinishing());

        System.setProperty("fumes.serverList", env.backend.url() + "/none.json"); // list not served
        Robolectric.buildActivity(ServerActivity.class).setup();
        assertTrue(TestEnv.waitFor(() -> "无此接口：/none.json".equals(ShadowToast.getTextOfLatestToast())));
    }
}
