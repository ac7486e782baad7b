/*
 * Covers both ways into HomeActivity. With a stored admin login and the splash's permission value,
 * the splash must go on to HomeActivity, which then loads its statistics. On the login form, empty
 * fields are refused without a request and a wrong password shows the server's message. A correct
 * login as xc01 finishes the form, opens HomeActivity with the patrol marker and stores the user.
 */
package com.brilevel.fumes.ui.login;

import android.content.Intent;
import android.widget.*;

import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.ui.SplashActivity;
import com.brilevel.fumes.ui.home.HomeActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.time.Duration;

import online.yyjc.yyzx.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 已登录再启动与登录；splash按looper时钟计时 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brilevel.fumes.ui")
public class LoginActivityTest {
    @Rule
    public final TestEnv env = new TestEnv(null);

    @Test
    public void secondStartWithStoredUserGoesToHomeWithSession() {
        TestEnv.login("admin", "123456");
        // With this value stored, the splash is expected to go straight on to HomeActivity.
        SPUtils.save("SP_PERM_ACT", SplashActivity.SP_VAL_PERM);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the paused main looper's clock on by 1.5 s rather than sleeping, so a splash delay
        // up to that long runs at once.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // No extra "0" is set for admin, unlike the patrol login below, where it carries
        // JUMP_0_IS_XC.
        assertNull(next.getStringExtra("0"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TextView statistics = home.findViewById(R.id.tv_statistics);
        assertTrue(TestEnv.waitFor(() -> statistics.getText().toString().contains("总量")));
    }

    @Test
    public void loginChecksInputAndOpensHomeForPatrol() {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = act.findViewById(R.id.et_name), pwd = act.findViewById(R.id.et_pwd);
        name.setText("xc01");
        act.findViewById(R.id.bt_login).performClick();
        // Runs the posted work so the toast is shown before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no request, so no loading dialog

        pwd.setText("654321");
        act.findViewById(R.id.bt_login).performClick();
        assertTrue(TestEnv.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(act).getNextStartedActivity());

        pwd.setText("123456");
        act.findViewById(R.id.bt_login).performClick();
        assertTrue(TestEnv.waitFor(act::isFinishing));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HomeActivity.JUMP_0_IS_XC, next.getStringExtra("0"));
        assertTrue(SPUtils.get("SP_KEY_USER", "").contains("\"loginName\":\"xc01\""));
    }
}
