/*
 * Checks the normal page of the shop tab as admin. Ten shops are added through LoginHttp and
 * HomeActivity is opened with fine location granted; a GPS fix at one shop must bring a first page
 * of ten rows, nearest first, with that shop at 0 m. Scrolling past the end and feeding the fix
 * again must add an eleventh row, and tapping the first row must start ShopDetailActivity for that
 * shop's id.
 */
package com.brilevel.fumes.ui.home.frag;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.http.LoginHttp;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.brilevel.fumes.ui.home.HomeActivity;
import com.brilevel.fumes.ui.home.ShopDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 商户页签（正常）按定位分页、加载更多，点击打开详情 */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestEnv env = new TestEnv("admin");

    @Test
    public void normalTabPagesByLocationAndTapOpensDetail() {
        // 加10家无设备商户，正常的共11家：首页10条，上拉得第11条
        final int[] added = {0};
        // Each new shop lies on the same longitude, i/1000 degrees further north from 30.29, so
        // its distance from the fix at 30.28 grows with i and 新店9, the farthest, lands in the
        // eleventh row.
        for (int i = 0; i < 10; i++) {
            LoginHttp.addShop("t", null, "1", "新店" + i, 1, "地址" + i, null, null, null, null, null, null, "1",
                    "店主", "13700000000", "", 120.16, 30.29 + i / 1000.0, null, "1", "10", "",
                    new ResultCallback<String>() {
                        @Override
                        public void onNext(Result<String> result) {
                            // The count sits in an array because the anonymous callback can only
                            // capture effectively final locals.
                            added[0]++;
                        }
                    });
        }
        TestEnv.waitFor(() -> added[0] == 10);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity act = Robolectric.buildActivity(HomeActivity.class).setup().get();
        act.findViewById(R.id.v_online).performClick();
        // Runs the work the click posted, so the fragment it shows is in place before the lookup
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ShopFragment shopFrag = (ShopFragment) act.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_shop));
        // 正常页签（可见的那个）
        RecyclerView rv = shopFrag.getChildFragmentManager().getFragments().stream()
                .filter(Fragment::getUserVisibleHint).findFirst().get().getView().findViewById(R.id.rv);
        // 定位在商户3，它排第一
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2800);
        fix.setLongitude(120.1600);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).simulateLocation(fix);
        assertTrue(TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 10));
        assertTrue(row(rv, 0), row(rv, 0).startsWith("蜀香川菜馆\n") && row(rv, 0).endsWith("正常  0米"));
        // Starting a nested scroll first lets the part of the 5000-pixel scroll that the list
        // cannot consume go on to its nested-scrolling parent.
        rv.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        rv.scrollBy(0, 5000);
        shadowOf(lm).simulateLocation(fix);
        assertTrue(TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 11));
        assertTrue(row(rv, 10).startsWith("新店9\n"));

        rv.scrollToPosition(0);
        TestEnv.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("0"));
    }

    /**
     * Binds a fresh holder of view type 0 instead of reading a laid-out child, so any position can
     * be read; the row view is itself the TextView.
     */
    private static String row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }
}
