/*
 * Follows a patrol login from LoginActivity into HomeActivity and checks that HomeActivity starts
 * LocService. It then feeds the service a simulated GPS fix and polls ShopHttp.xcList until the
 * server reports that position. Finally it logs out from UserCenterActivity and checks that the
 * service is stopped and, once destroyed, leaves no location listener registered.
 */
package com.brilevel.fumes.service;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.bean.XCInfo;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.brilevel.fumes.ui.home.HomeActivity;
import com.brilevel.fumes.ui.login.LoginActivity;
import com.brilevel.fumes.ui.setting.UserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 巡查人员登录后定位服务把位置上报到服务器，退出登录后停止 */
@RunWith(RobolectricTestRunner.class)
public class LocServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestEnv env = new TestEnv("xc01");

    @Test
    public void patrolFixReachesServer() {
        // Location and storage are granted first so the permission checks made along the way pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The activity start made by dealLogin is captured by the shadow and replayed to build
        // HomeActivity, which in turn starts the service checked below.
        LoginActivity.dealLogin(login, null);
        Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocService.class.getName(), service.getComponent().getClassName());
        // Only create() is run on the service, and the simulated fix below must reach it through
        // that alone.
        ServiceController<LocService> loc = Robolectric.buildService(LocService.class, service).create();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.3);
        fix.setLongitude(120.2);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        final XCInfo[] xc = {null};
        final int[] answers = {0};
        // Runs up to 20 rounds, each waiting for its own reply, until the first patrol entry shows
        // the simulated latitude. The report may reach the server only after several polls.
        for (int i = 1; i <= 20 && (xc[0] == null || xc[0].getLat() != 30.3); i++) {
            ShopHttp.xcList("t", new ResultCallback<List<XCInfo>>() {
                @Override
                public void onNext(Result<List<XCInfo>> result) {
                    xc[0] = result.getData().get(0);
                    answers[0]++;
                }
            });
            // want captures this round's number so the wait ends on exactly this reply and not on
            // an earlier one.
            final int want = i;
            TestEnv.waitFor(() -> answers[0] == want);
        }
        assertEquals(30.3, xc[0].getLat(), 1e-9);
        assertEquals(120.2, xc[0].getLon(), 1e-9);

        // 退出登录：停止服务，定位随之停止
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.bt_logout).performClick();
        // Logout finishes the user center. waitFor runs the looper until it finishes and returns
        // whether that happened within the time limit.
        assertTrue(TestEnv.waitFor(center::isFinishing));
        assertEquals(LocService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service must unregister its listener, leaving the location manager with
        // none.
        loc.destroy();
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }
}
