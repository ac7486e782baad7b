package com.brilevel.fumes.bean;

/**
 * 商户的设备（MN）
 */
public class DeviceInfo {
    private String id, mn, shopId;
    private int state;
    private long createTime;

    public String getId() { return id; }
    public String getMn() { return mn; }
    public String getShopId() { return shopId; }
    public int getState() { return state; }
    public long getCreateTime() { return createTime; }
}
