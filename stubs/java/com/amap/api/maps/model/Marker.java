package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK's Marker: its options and an attached object.
 */
public class Marker {
    private final MarkerOptions options;
    private Object object;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /** Icon drawable resource id. */
    public int getIcon() {
        return options.icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
