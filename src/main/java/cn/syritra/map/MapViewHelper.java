/*
 * Drives an AMap taken from MapFragment: it shows the user's location, moves the camera to a point
 * at zoom 16, and adds markers that carry caller data, which is handed back on click. initMyIcon
 * sets the follow flag that moveToLastOrLoc reads, so call it first; until then follow is false.
 */
package cn.syritra.map;

import android.content.Context;
import android.location.Location;

import cn.syritra.map.callback.LocCallback;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 地图操作：我的位置、移动镜头、标记及其点击
 */
public class MapViewHelper {

    private static final float ZOOM = 16;

    private final Context ctx;
    private final AMap aMap;
    private boolean isFollow;

    /**
     * The constructor is package-private, so instances come from MapFragment with its context and
     * the view's map.
     */
    MapViewHelper(Context ctx, AMap aMap) {
        this.ctx = ctx;
        this.aMap = aMap;
    }

    /**
     * 我的位置
     *
     * @param isFollow 镜头是否持续跟随定位
     * @param isShow   是否显示我的位置
     */
    public MapViewHelper initMyIcon(boolean isFollow, boolean isShow) {
        this.isFollow = isFollow;
        aMap.setMyLocationEnabled(isShow);
        return this;
    }

    /**
     * 镜头移到我的位置
     *
     * @param onlyLoc true 重新定位；false 有最近已知位置时直接用，没有再定位
     */
    public void moveToLastOrLoc(boolean onlyLoc) {
        // When not following, this is a one-off request; when following, updates continue and the
        // camera moves on every fix.
        MapLocHelper loc = new MapLocHelper(ctx, !isFollow);
        // A cached fix is skipped if onlyLoc is true, and also while following, because continuous
        // updates are wanted then.
        Location last = onlyLoc ? null : loc.getLastLoc();
        if (last != null && !isFollow) {
            moveTo(last.getLatitude(), last.getLongitude());
            return;
        }
        loc.start(new LocCallback() {
            @Override
            public void onGetLocation(boolean isSuccess, double latitude, double longitude, String address) {
                // On failure the camera is left where it is.
                if (isSuccess) moveTo(latitude, longitude);
            }
        });
    }

    private void moveTo(double lat, double lon) {
        // Jumps without animation to the point at ZOOM.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), ZOOM));
    }

    /**
     * 添加标记
     *
     * @param data    标记携带的数据，点击时交给 MarkerClickListener
     * @param iconRes 图标资源
     */
    public void addMark(Object data, double lat, double lon, String title, String snippet, int iconRes) {
        Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
                .title(title).snippet(snippet).icon(iconRes));
        // The caller's object is stored on the marker so the click listener can return it.
        marker.setObject(data);
    }

    public void setMarkerListener(final MarkerClickListener listener) {
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                listener.onMarkerClick(marker.getObject());
                // Returning false lets AMap still run its default marker-click handling after the
                // caller is notified.
                return false;
            }
        });
    }

    public AMap getAMap() {
        return aMap;
    }

    public interface MarkerClickListener {
        void onMarkerClick(Object data);
    }
}
