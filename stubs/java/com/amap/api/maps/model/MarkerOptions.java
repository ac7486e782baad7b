package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK's MarkerOptions (the icon given as a drawable resource id).
 */
public class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    int icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(int iconRes) {
        this.icon = iconRes;
        return this;
    }
}
