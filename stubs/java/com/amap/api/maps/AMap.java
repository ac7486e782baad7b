package com.amap.api.maps;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK's AMap (the SDK is not used here and nothing is drawn): keeps the
 * markers, their click listener, the camera and the my-location switch.
 */
public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private CameraUpdate camera;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on a marker: this stand-in draws nothing, so taps are handed in here. */
    public void clickMarker(Marker marker) {
        if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /** The last camera move, null before any. */
    public CameraUpdate getCamera() {
        return camera;
    }

    /** Nothing is drawn, so there is no location layer to switch. */
    public void setMyLocationEnabled(boolean enabled) {
    }
}
