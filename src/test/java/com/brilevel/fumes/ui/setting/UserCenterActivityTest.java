package com.brilevel.fumes.ui.setting;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.ui.login.LoginActivity;
import com.brilevel.fumes.ui.view.BNSignView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import online.yyjc.yyzx.R;
import stubs.backend.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 任务19：用户中心（签到日历、修改密码、退出登录） */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    private BackendStandIn backend;
    private UserCenterActivity act;

    @Before
    public void setUp() {
        backend = TestEnv.startBackend();
        TestEnv.login("xc01", "123456");
        act = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private String click(int id) {
        act.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** 点击日历中的某天 */
    private String tapDay(BNSignView bsv, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int cell = c.get(Calendar.DAY_OF_WEEK) - 2 + day;
        int rows = (cell - day + c.getActualMaximum(Calendar.DAY_OF_MONTH) + 7) / 7;
        float x = (cell % 7 + 0.5f) * bsv.getWidth() / 7, y = (cell / 7 + 0.5f) * bsv.getHeight() / rows;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bsv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void userInfoCalendarAndSignWithLocation() {
        assertEquals("张巡查", text(R.id.tv_name));
        assertEquals("巡查人员", text(R.id.tv_role));
        BNSignView bsv = act.findViewById(R.id.bsv);
        int today = bsv.getDayNow();
        assertTrue(TestEnv.waitFor(() -> "签到".equals(text(R.id.bt_sign))));
        assertEquals(today + "日无签到记录", tapDay(bsv, today));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "杭州市上城区测试路1号");
        shadowOf(new Geocoder(act)).setFromLocation(Collections.singletonList(address));
        act.findViewById(R.id.bt_sign).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        shadowOf(act.getSystemService(LocationManager.class)).simulateLocation(fix);
        assertTrue(TestEnv.waitFor(() -> "今日已签到".equals(text(R.id.bt_sign))));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestEnv.waitFor(() -> bsv.getSignInfo(today) != null));
        shadowOf(getMainLooper()).idle();
        assertEquals(String.format(Locale.CHINA, "%tF 已签到\n杭州市上城区测试路1号", Calendar.getInstance()), tapDay(bsv, today));
    }

    @Test
    public void changePassword() {
        assertEquals("请输入原密码和新密码", click(R.id.bt_pwd));
        ((EditText) act.findViewById(R.id.et_old)).setText("123456");
        ((EditText) act.findViewById(R.id.et_new1)).setText("abc123");
        ((EditText) act.findViewById(R.id.et_new2)).setText("abc124");
        assertEquals("两次输入的新密码不一致", click(R.id.bt_pwd));
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog()); // no request, so no loading dialog
        ((EditText) act.findViewById(R.id.et_new2)).setText("abc123");
        click(R.id.bt_pwd);
        assertTrue(TestEnv.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(TestEnv.login("xc01", "123456"));
        assertNotNull(TestEnv.login("xc01", "abc123"));
    }

    @Test
    public void logoutClearsUserAndOpensLogin() {
        act.findViewById(R.id.bt_logout).performClick();
        assertTrue(TestEnv.waitFor(act::isFinishing));
        assertNull(SPUtils.get("SP_KEY_USER", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
