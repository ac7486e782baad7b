/*
 * Receives the ready MapViewHelper from MapFragment once its view has been created.
 */
package cn.syritra.map;

/**
 * 地图初始化完成监听
 */
public interface MapInitListener {

    void onInitHelper(MapViewHelper helper);
}
