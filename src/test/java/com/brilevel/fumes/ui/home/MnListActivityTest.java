/*
 * Drives the device list on the offline tab. Without location permission no fix arrives, and a
 * toast ends the refresh. With permission and a simulated fix at shop 1, the list shows the ten
 * nearest devices, and scrolling up loads the eleventh. A separate test destroys the screen before
 * any fix and checks that the pending timeout shows nothing.
 */
package com.brilevel.fumes.ui.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.http.LoginHttp;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设备列表按定位分页、加载更多；定位失败提示 */
@RunWith(RobolectricTestRunner.class)
public class MnListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestEnv env = new TestEnv("admin");

    @Test
    public void locationGivesPagedListAndFailureToasts() {
        // 无定位权限：提示，刷新结束
        SmartRefreshLayout srl = start().findViewById(R.id.srl);
        assertTrue(TestEnv.waitFor(() -> "定位失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        // The failure also ends the refresh indicator.
        assertFalse(srl.isRefreshing());

        // 商户1再加9台离线设备，共11台离线：定位在商户1，首页10条最近的，上拉得到第11条
        final int[] added = {0};
        // Nine more devices plus the two seeded offline ones make the eleven named in the comment.
        for (int i = 0; i < 9; i++) {
            LoginHttp.addMn("t", "1", "MNT" + i, new ResultCallback<String>() {
                @Override
                public void onNext(Result<String> result) {
                    added[0]++;
                }
            });
        }
        // The wait is not asserted; if some adds have not finished, the count checks below fail.
        TestEnv.waitFor(() -> added[0] == 9);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted before this second screen starts, so it waits for a fix.
        RecyclerView rv = start().findViewById(R.id.rv);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2565);
        fix.setLongitude(120.1450);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // The fix is injected through the shadowed location manager, at the position the test uses
        // for shop 1.
        shadowOf(lm).simulateLocation(fix);
        assertTrue(TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 10));
        // The nearest device sits at the fix, so its row ends in a distance of 0 metres.
        assertTrue(row(rv, 0), row(rv, 0).endsWith(" 0米"));
        rv.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        // The nested scroll plus a large scrollBy pulls past the end to start loading more; a
        // second fix then feeds that load.
        rv.scrollBy(0, 5000);
        shadowOf(lm).simulateLocation(fix);
        assertTrue(TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 11));
        // The eleventh row, last by distance, is the seeded MN0005.
        assertTrue(row(rv, 10).startsWith("MN：MN0005（离线）"));
    }

    /** 定位未回来就离开：30秒的定位超时不再回调已释放的界面 */
    @Test
    public void leavingBeforeAFixCallsNothingBack() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, MnListActivity.class).putExtra("0", "0");
        Robolectric.buildActivity(MnListActivity.class, intent).setup().pause().stop().destroy();
        // Moves looper time past the timeout; a null toast shows that no callback reached the
        // destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** 离线页签 */
    private MnListActivity start() {
        // Both tests build the screen with this same extra.
        Intent intent = new Intent(app, MnListActivity.class).putExtra("0", "0");
        return Robolectric.buildActivity(MnListActivity.class, intent).setup().get();
    }

    /**
     * Binds the position into a fresh holder of type 0 and reads its TextView, as the list
     * screens' row reader does.
     */
    private static String row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }
}
