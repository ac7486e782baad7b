/*
 * A device row for MnAdapter: id, shopId and state have no getters, so the adapter gets the online
 * label from its tab flag.
 */
package com.brilevel.fumes.bean;

/**
 * 设备（MN）：state 0 离线 1 在线，distance 米
 */
public class MnBean {
    private String id, mn, shopId, shopName, address;
    private int state;
    private double distance;
    private long updateTime;

    public String getMn() { return mn; }
    public String getShopName() { return shopName; }
    public String getAddress() { return address; }
    public double getDistance() { return distance; }
    public long getUpdateTime() { return updateTime; }
}
