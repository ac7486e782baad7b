package cn.syritra.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.MapView;

/**
 * 地图 - Fragment，视图创建后通过 MapInitListener 交出 MapViewHelper
 */
public class MapFragment extends Fragment {

    /**
     * Set only through newInit.
     */
    private MapInitListener listener;

    /** 把地图放进容器 containerId */
    public static MapFragment newInit(FragmentManager fm, int containerId, MapInitListener listener) {
        MapFragment frag = new MapFragment();
        // The listener is set before the commit, so it is in place when onViewCreated runs. A
        // fragment the system recreates through the no-arg constructor has a null listener and
        // gets no helper.
        frag.listener = listener;
        // commit is asynchronous, so the view and the listener call happen after newInit returns.
        fm.beginTransaction().replace(containerId, frag).commit();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The MapView itself is the whole view, which lets onViewCreated cast it back.
        return new MapView(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // A new helper wraps the map of this view each time the view is created.
            listener.onInitHelper(new MapViewHelper(getContext(), ((MapView) view).getMap()));
        }
    }
}
