/*
 * Checks the shop detail screen under two logins. As admin, the fields fill from the backend, and
 * the leader phone span, image and state button start the dialer, photo and device-state screens.
 * As the patrol account, the SMS and dispatch actions are gone, and an unknown shop gives a toast
 * and an image that opens nothing. A malformed id closes the screen.
 */
package com.brilevel.fumes.ui.home;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.ui.PhotoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 商户详情字段、拨号、看图；巡查人员隐藏短信与派发；商户不存在时点图无反应；id异常提示并关闭 */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");

    @Test
    public void showsShopAndItsActions() {
        ShopDetailActivity act = start("1");
        TextView leader = act.findViewById(R.id.tv_leader);
        // Waiting on the leader field covers the detail load, so the other fields are read once it
        // is filled.
        assertTrue(TestEnv.waitFor(() -> "李老板（13900000001）".equals(leader.getText().toString())));
        assertEquals("楼外楼", text(act, R.id.tv_name));
        assertEquals("杭帮菜", text(act, R.id.tv_cuisine));
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_msg).getVisibility());

        ((Spanned) leader.getText()).getSpans(0, leader.length(), ClickableSpan.class)[0].onClick(leader);
        // Clicking the first clickable span in the leader text starts ACTION_DIAL, which only
        // opens the dialer with the number.
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        act.findViewById(R.id.iv).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.tv_state).performClick();
        Intent state = shadowOf(act).getNextStartedActivity();
        assertEquals(DeviceStateActivity.class.getName(), state.getComponent().getClassName());
        assertEquals("1", state.getStringExtra("0"));
    }

    @Test
    public void patrolHidesSmsAndDispatchAndBadIdCloses() {
        // Switches to the patrol account before the screen is built, so that role decides which
        // actions show.
        TestEnv.login("xc01", "123456");
        ShopDetailActivity act = start("1");
        assertEquals(View.GONE, act.findViewById(R.id.tv_msg).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.tv_deal).getVisibility());

        // 不存在的商户：详情失败，点图片什么也不打开
        ShopDetailActivity missing = start("999");
        assertTrue(TestEnv.waitFor(() -> "商户不存在".equals(ShadowToast.getTextOfLatestToast())));
        // With the detail load failed, the image has nothing to open.
        missing.findViewById(R.id.iv).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());

        act = start("abc");
        // The malformed id is handled during setup, so the toast and finish need no wait.
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
    }

    /**
     * The shop id goes in extra "0" as a string, including the invalid ones.
     */
    private static ShopDetailActivity start(String id) {
        return Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("0", id)).setup().get();
    }

    private static String text(ShopDetailActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
