/*
 * Opens the map with location permissions granted and waits until the device counts load. It
 * checks the totals against the seeded data and expects one marker per shop, coloured by state. It
 * also checks that each marker lies in the camera bounds and that tapping a marker opens that
 * shop's detail.
 */
package com.brilevel.fumes.ui.home;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brilevel.fumes.TestEnv;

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

/** 地图的设备数与商户标记 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");

    @Test
    public void countsAndOneMarkerPerShopOpeningItsDetail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity act = Robolectric.buildActivity(MapActivity.class).setup().get();
        TextView excess = act.findViewById(R.id.tv_excess);
        // The excess field ends in "--" until the counts arrive.
        assertTrue(TestEnv.waitFor(() -> !excess.getText().toString().endsWith("--")));
        // 种子数据：5台设备，3台一小时内有读数（在线），2台最新读数超过限值
        assertEquals("总数\n5", ((TextView) act.findViewById(R.id.tv_total)).getText().toString());
        // Five devices with three online leaves two offline.
        assertEquals("离线\n2", ((TextView) act.findViewById(R.id.tv_outline)).getText().toString());
        assertEquals("超标\n2", excess.getText().toString());

        // The map is reached through the fragment placed in R.id.fl, whose view is the MapView.
        AMap map = ((MapView) act.getSupportFragmentManager().findFragmentById(R.id.fl).getView()).getMap();
        assertTrue(TestEnv.waitFor(() -> map.getMapScreenMarkers().size() == 3));
        Marker shop1 = null;
        for (Marker m : map.getMapScreenMarkers()) {
            // The camera is expected to frame all shops, so each marker position lies within its
            // bounds.
            assertTrue(map.getCamera().bounds.contains(m.getPosition()));
            // Each marker's attached object is the shop id as a string.
            if ("1".equals(m.getObject())) shop1 = m;
            // 商户3无超标设备且有在线读数：绿色
            if ("3".equals(m.getObject())) assertEquals(R.mipmap.p_rest_green, m.getIcon());
        }
        assertEquals(R.mipmap.p_rest_yellow, shop1.getIcon());
        map.clickMarker(shop1);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped shop's id is passed in extra "0".
        assertEquals("1", next.getStringExtra("0"));
    }
}
