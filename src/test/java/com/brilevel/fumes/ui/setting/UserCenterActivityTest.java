/*
 * Tests the user center as xc01 on a fresh activity per test: name and role, taps on the
 * BNSignView calendar, signing with a simulated fix, the password change and logout. tapDay turns
 * a day of the month into the centre of its grid cell. tapAt draws the view once, then sends a
 * down and an up at that point, and both return the latest toast.
 */
package com.brilevel.fumes.ui.setting;

import android.Manifest;
import android.graphics.*;
import android.location.*;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.ui.login.LoginActivity;
import com.brilevel.fumes.ui.view.BNSignView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Calendar;
import java.util.Locale;

import online.yyjc.yyzx.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 用户中心（签到日历、修改密码、退出登录） */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    @Rule
    public final TestEnv env = new TestEnv("xc01");
    private UserCenterActivity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private void input(int id, String s) {
        ((EditText) act.findViewById(id)).setText(s);
    }

    private String click(int id) {
        act.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** 点击某天；点击读取绘制时填入的格子，而宿主不绘制，故先画一次 */
    private String tapDay(BNSignView bsv, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Zero-based cell with Sunday in column 0: DAY_OF_WEEK of the 1st is 1 for Sunday, so day
        // 1 lands in cell DAY_OF_WEEK - 1; if the 1st is a Wednesday (4), day 15 is cell 17, row
        // 2, column 3.
        int cell = c.get(Calendar.DAY_OF_WEEK) - 2 + day;
        // Rows needed is the ceiling of (blank cells before the 1st + days in month) / 7; a 31-day
        // month starting on Wednesday gives (3 + 31 + 6) / 7 = 5.
        int rows = (cell - day + c.getActualMaximum(Calendar.DAY_OF_MONTH) + 7) / 7;
        return tapAt(bsv, (cell % 7 + 0.5f) * bsv.getWidth() / 7, (cell / 7 + 0.5f) * bsv.getHeight() / rows);
    }

    private String tapAt(BNSignView bsv, float x, float y) {
        bsv.draw(new Canvas(Bitmap.createBitmap(bsv.getWidth(), bsv.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bsv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void userInfoCalendarAndSignWithLocation() {
        assertEquals("张巡查", text(R.id.tv_name));
        assertEquals("巡查人员", text(R.id.tv_role));
        BNSignView bsv = act.findViewById(R.id.bsv);
        int today = bsv.getDayNow();
        assertEquals(today + "日无签到记录", tapDay(bsv, today));
        // 宽 701 分 7 列各 100，右侧余下的 1 像素属第 7 列：第一行点在那里即本月第一个星期六
        bsv.measure(View.MeasureSpec.makeMeasureSpec(701, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bsv.getHeight(), View.MeasureSpec.EXACTLY));
        // layout is what makes getWidth report 701 for tapAt's bitmap and the column width;
        // measure alone would leave the old width.
        bsv.layout(0, 0, 701, bsv.getHeight());
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The first Saturday is 8 minus the 1st's DAY_OF_WEEK: a month starting on Wednesday (4)
        // gives the 4th, one starting on Saturday (7) gives the 1st.
        assertEquals((8 - first.get(Calendar.DAY_OF_WEEK)) + "日无签到记录", tapAt(bsv, 700, 1));

        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        act.findViewById(R.id.bt_sign).performClick();
        Location fix = new Location("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        shadowOf(act.getSystemService(LocationManager.class)).simulateLocation(fix);
        assertTrue(TestEnv.waitFor(() -> "今日已签到".equals(text(R.id.bt_sign))));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestEnv.waitFor(() -> bsv.getSignInfo(today) != null));
        assertEquals(String.format(Locale.CHINA, "%tF 已签到", Calendar.getInstance()), tapDay(bsv, today));
    }

    @Test
    public void changePassword() {
        assertEquals("请输入原密码和新密码", click(R.id.bt_pwd));
        input(R.id.et_old, "123456");
        input(R.id.et_new1, "abc123");
        input(R.id.et_new2, "abc124");
        click(R.id.bt_pwd);
        assertNotNull(ShadowDialog.getLatestDialog()); // 请求已发出：由服务器比较两次的新密码
        assertTrue(TestEnv.waitFor(() -> "两次输入的新密码不一致".equals(ShadowToast.getTextOfLatestToast())));
        input(R.id.et_new2, "abc123");
        click(R.id.bt_pwd);
        assertTrue(TestEnv.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // The test expects TestEnv.login to give null with the old password and a value with the
        // new one, showing that the server kept the change.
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
