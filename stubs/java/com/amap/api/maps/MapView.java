package com.amap.api.maps;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AMap 3D map SDK's MapView: a plain view (no map is rendered) holding its AMap.
 */
public class MapView extends View {

    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }
}
